/*
 * Empties contentEditText on click without sending anything; GroupSettingTagConfirmListener reads
 * this field later.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingClearTagListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingClearTagListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v){
		activity.contentEditText.setText("");
	}

}
