package com.example.zerocloud.ui;

import android.view.View;

/**
 * OK on the dissolve confirmation: the activity closes the popup and dissolves the group.
 */
class GroupSettingDeleteConfirmListener implements View.OnClickListener {
	final GroupSettingActivity activity;
	GroupSettingDeleteConfirmListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onClick(v);
	}

}
