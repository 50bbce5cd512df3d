/*
 * Empties noticeEditText on click without sending anything; GroupSettingNameConfirmListener reads
 * this field when its dialog is confirmed.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingClearNameListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingClearNameListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v){
		activity.noticeEditText.setText("");
	}

}
