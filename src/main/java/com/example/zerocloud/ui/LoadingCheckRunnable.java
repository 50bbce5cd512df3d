package com.example.zerocloud.ui;

/**
 * On first launch, clears the flag and opens the guide (goToGuide); otherwise goes straight to
 * goToLogin.
 */
class LoadingCheckRunnable implements Runnable {
	final LoadingActivity activity;

	LoadingCheckRunnable(LoadingActivity paramLoadingActivity) {
		this.activity = paramLoadingActivity;
	}

	public void run() {
		if (this.activity.accountStore.isFirst()) {
			// The flag is cleared before the guide opens, so this branch runs only once per stored
			// account data.
			this.activity.accountStore.setFirst(false);
			this.activity.goToGuide();
			return;
		}
		this.activity.goToLogin();
	}
}
