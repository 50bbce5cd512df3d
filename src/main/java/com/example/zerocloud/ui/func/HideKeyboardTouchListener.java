/*
 * Hides the soft keyboard when the create-group screen is touched, by asking the input method
 * manager to close it for the focused view's window.
 */
package com.example.zerocloud.ui.func;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏键盘Listener
 */
class HideKeyboardTouchListener implements View.OnTouchListener
{
	final FuncCreateGroupActivity activity;
	
	/**
	 * 构造函数
	 * 
	 * @param activity 父Activity
	 */
	HideKeyboardTouchListener(FuncCreateGroupActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{	
		InputMethodManager imm = (InputMethodManager)activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus == null)
		{
			// With no focused view there is no window token; returning false lets the touch go on
			// to other handlers.
			return false;
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
