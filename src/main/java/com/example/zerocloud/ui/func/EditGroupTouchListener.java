/*
 * Hides the soft keyboard when the edit-group screen is touched, using the window token of
 * whichever view holds focus.
 */
package com.example.zerocloud.ui.func;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏键盘Listener
 */
class EditGroupTouchListener implements View.OnTouchListener
{
	final FuncEditGroupActivity activity;
	
	/**
	 * 构造函数
	 * 
	 * @param activity 父Activity
	 */
	EditGroupTouchListener(FuncEditGroupActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{	
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// Returning true consumes the touch, which happens only when a view has focus and the
		// keyboard was actually hidden; otherwise the event passes on.
		return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
