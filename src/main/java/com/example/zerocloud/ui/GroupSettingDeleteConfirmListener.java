package com.example.zerocloud.ui;

import android.view.View;

/**
 * Closes the confirm dialog, then starts loading with mode 5.
 */
class GroupSettingDeleteConfirmListener implements View.OnClickListener {
	final GroupSettingActivity activity;
	GroupSettingDeleteConfirmListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
		activity.initLoadingDialog(5);
	}

}
