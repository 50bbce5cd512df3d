/*
 * Closes noticeDialog without reading noticeEditText, so the typed text is neither saved nor sent.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingNameCancelListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingNameCancelListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v){
		activity.noticeDialog.dismiss();
	}

}
