/*
 * Hides the keyboard on any touch of the view this listener is set on, and returns true to consume
 * the event so that view handles it no further.
 */
package com.example.zerocloud.ui.func;

import android.view.MotionEvent;
import android.view.View;

class PushTouchListener implements View.OnTouchListener
{
	final FuncPushNotifyActivity activity;
	PushTouchListener(FuncPushNotifyActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View view, MotionEvent arg1) {
		activity.hideKeyboard();
		return true;
	}
}
