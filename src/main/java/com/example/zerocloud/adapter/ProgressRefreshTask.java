/*
 * A timer task that turns the adapter's downloader counters into a percentage on currentTask, and
 * asks for a list refresh only when that value changes or every 20th tick.
 */
package com.example.zerocloud.adapter;

import java.util.TimerTask;

/**
 * 进度刷新任务
 */
class ProgressRefreshTask extends TimerTask {
	final DownloadAdapter adapter;

	ProgressRefreshTask(DownloadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.completedCount += 1;
		if (adapter.downloader != null) {
			// The multiplication by 100 is done in long before the division, so for example done
			// 512 and total 2048 gives 25 instead of truncating to 0. With total at 0, getCurrent
			// is used as the value as it stands.
			if (adapter.downloader.total != 0L)
				adapter.currentTask.setLimit((int)(100L * adapter.downloader.done / adapter.downloader.total));
			else
				adapter.currentTask.setLimit((int) adapter.downloader.getCurrent());

			// completedCount counts ticks since the last refresh, so an unchanged value still
			// refreshes once every 20 runs. pollCount holds the value last shown.
			if ((adapter.pollCount != adapter.currentTask.getLimit()) || (adapter.completedCount % 20 == 0)) {
				adapter.completedCount = 0;
				adapter.pollCount = adapter.currentTask.getLimit();
				adapter.handler.post(new NotifyDataChangedRunnable(this));
			}
		}
	}
}
