/*
 * Remembers the long-pressed message as the one to delete and shows the delete confirmation
 * dialog.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.core.model.MediaRecord;

class GroupMessageItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final GroupMessageActivity activity;
	GroupMessageItemLongClickListener(GroupMessageActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.selectedMessage = (MediaRecord) GroupMessageActivity.messages.get(position);
		activity.showDeleteDialog();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

}
