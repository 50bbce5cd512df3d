package com.example.zerocloud.ui;

import android.view.View;

/**
 * Opens the dialog that adds a group (showAddDialog).
 */
class GroupFindRefreshListener implements View.OnClickListener{
	final GroupFindActivity activity;
	GroupFindRefreshListener(GroupFindActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showAddDialog();
	}

}
