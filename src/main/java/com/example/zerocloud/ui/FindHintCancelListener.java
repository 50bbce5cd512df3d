/*
 * Dismisses the dialog and then finishes the activity when cancel is clicked.
 */
package com.example.zerocloud.ui;

import android.view.View;

class FindHintCancelListener implements View.OnClickListener{
	final FindHintActivity activity;
	FindHintCancelListener(FindHintActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.finish();
	}

}
