package com.example.zerocloud.ui;

import android.view.View;

/**
 * Refresh simply reruns the activity's setup.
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
