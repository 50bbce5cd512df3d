/*
 * Deletes the long-pressed message from the shared static list and from the database, then
 * refreshes the list and closes the dialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupMessageDeleteListener implements View.OnClickListener{
	final GroupMessageActivity activity;
	GroupMessageDeleteListener(GroupMessageActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		GroupMessageActivity.messages.remove(activity.selectedMessage);
		activity.dbHelper.deleteMessage(activity.selectedMessage);
		// The adapter is notified after the list change, so it redraws without the removed row.
		activity.messageAdapter.notifyDataSetChanged();
		activity.deleteDialog.dismiss();
	}

}
