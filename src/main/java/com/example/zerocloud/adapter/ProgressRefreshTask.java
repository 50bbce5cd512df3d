package com.example.zerocloud.adapter;

import java.util.TimerTask;

/**
 * 进度刷新任务
 */
class ProgressRefreshTask extends TimerTask {
	/**
	 * Runs on the Timer thread, so it only touches the adapter's list through a posted runnable.
	 */
	final DownloadAdapter adapter;

	ProgressRefreshTask(DownloadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.completedCount += 1;
		if (adapter.downloader != null) {
			if (adapter.downloader.totalSize != 0L)
				adapter.currentTask.setProgress((int)(100L * adapter.downloader.downloadedSize / adapter.downloader.totalSize));
			else
				adapter.currentTask.setProgress((int) adapter.downloader.getProgress());

			// Posts when the percentage changes, or every 20th tick, so the list still refreshes
			// while progress stalls.
			if ((adapter.pollCount != adapter.currentTask.getProgress()) || (adapter.completedCount % 20 == 0)) {
				adapter.completedCount = 0;
				adapter.pollCount = adapter.currentTask.getProgress();
				adapter.handler.post(new NotifyDataChangedRunnable(this));
			}
		}
	}
}
