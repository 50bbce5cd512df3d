package com.example.zerocloud.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Toggles the soft keyboard when the timer fires.
 */
final class ShowKeyboardTask extends TimerTask {
	final Context context;

	ShowKeyboardTask(Context paramContext) {
		this.context = paramContext;
	}

	/**
	 * Runs on the timer thread, not the UI thread.
	 */
	public void run() {
		((InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
