package com.example.zerocloud.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the keyboard on touch and moves focus to the touched view.
 */
class HideKeyboardTouchListener implements android.view.View.OnTouchListener {
	final LoginActivity activity;

	HideKeyboardTouchListener(LoginActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		InputMethodManager localInputMethodManager = (InputMethodManager) activity
				.getSystemService("input_method");
		View focusedView = activity.getCurrentFocus();
		boolean bool = focusedView != null && localInputMethodManager.hideSoftInputFromWindow(
				focusedView.getWindowToken(), 0);
		paramView.setFocusable(true);
		paramView.setFocusableInTouchMode(true);
		paramView.requestFocus();
		// Returns true only when the keyboard was actually hidden, which consumes the touch.
		return bool;
	}
}
