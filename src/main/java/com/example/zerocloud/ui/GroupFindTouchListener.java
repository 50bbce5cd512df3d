/*
 * Hides the soft keyboard whenever the attached view is touched.
 */
package com.example.zerocloud.ui;

import android.view.MotionEvent;
import android.view.View;

class GroupFindTouchListener implements View.OnTouchListener{
	final GroupFindActivity activity;
	GroupFindTouchListener(GroupFindActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard();
		// Returning false leaves the event unconsumed, so normal touch handling continues.
		return false;
	}

}
