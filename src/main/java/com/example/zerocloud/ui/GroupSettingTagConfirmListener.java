package com.example.zerocloud.ui;

import android.view.View;

/**
 * Saves the typed description, sends it on, then closes the dialog.
 */
class GroupSettingTagConfirmListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingTagConfirmListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.emptyText = activity.contentEditText.getText().toString();
		// Empty text is passed on as is; no check is made here.
		activity.updateNotice(activity.emptyText);
		activity.contentDialog.dismiss();
	}

}
