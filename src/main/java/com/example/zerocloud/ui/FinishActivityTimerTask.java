/*
 * Closes the ErrorActivity when a Timer fires, calling finish from the Timer's own thread.
 */
package com.example.zerocloud.ui;

import java.util.TimerTask;

class FinishActivityTimerTask extends TimerTask {
	final ErrorActivity activity;

	FinishActivityTimerTask(ErrorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
