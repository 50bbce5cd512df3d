/*
 * Hides the soft keyboard for the focused view when the find-hint screen is touched.
 */
package com.example.zerocloud.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FindHintHideKeyboardListener implements View.OnTouchListener {
	final FindHintActivity activity;

	FindHintHideKeyboardListener(FindHintActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() is null when nothing has focus.
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			return false;
		}
		// The touch is consumed only when hideSoftInputFromWindow reports that it hid the
		// keyboard.
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
