/*
 * Empties nameEditText when its clear button is clicked; nothing is sent from here.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingClearDescListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingClearDescListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v){
		activity.nameEditText.setText("");
	}

}
