/*
 * Calls notifyDataSetChanged on the task's adapter; ProgressRefreshTask posts it to the adapter's
 * handler so the refresh runs on that handler's thread.
 */
package com.example.zerocloud.adapter;

/**
 * 通知数据变化
 */
class NotifyDataChangedRunnable implements Runnable {
	final ProgressRefreshTask task;

	NotifyDataChangedRunnable(ProgressRefreshTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.adapter.notifyDataSetChanged();
	}
}
