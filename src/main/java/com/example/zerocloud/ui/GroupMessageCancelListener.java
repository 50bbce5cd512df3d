/*
 * Closes the delete confirmation dialog without removing the selected message.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupMessageCancelListener implements View.OnClickListener{
	final GroupMessageActivity activity;
	GroupMessageCancelListener(GroupMessageActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
	}

}
