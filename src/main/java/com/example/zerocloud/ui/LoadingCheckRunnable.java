package com.example.zerocloud.ui;

/**
 * On first launch, clears the flag and shows the loading dialog; otherwise goes straight to
 * initInstance.
 */
class LoadingCheckRunnable implements Runnable {
	final LoadingActivity activity;

	LoadingCheckRunnable(LoadingActivity paramLoadingActivity) {
		this.activity = paramLoadingActivity;
	}

	public void run() {
		if (this.activity.accountStore.isFirst()) {
			// The flag is cleared before the dialog, so this branch runs only once per stored
			// account data.
			this.activity.accountStore.setFirst(false);
			this.activity.initLoadingDialog();
			return;
		}
		this.activity.initInstance();
	}
}
