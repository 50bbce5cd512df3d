/*
 * Closes the avatar dialog without starting the camera or any other picker.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingPhotoCancelListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingPhotoCancelListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.avatarDialog.dismiss();
	}

}
