package com.example.zerocloud.ui;

import android.view.View;

/**
 * Saves the typed notice to the activity, sends it on, then closes the dialog.
 */
class GroupSettingNameConfirmListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingNameConfirmListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.emptyText = activity.noticeEditText.getText().toString();
		// Empty text is passed on as is; no check is made here.
		activity.updateName(activity.emptyText);
		activity.noticeDialog.dismiss();
	}

}
