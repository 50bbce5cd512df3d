/*
 * Closes nameDialog without reading nameEditText, so the typed text is neither saved nor sent.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingDescCancelListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingDescCancelListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v){
		activity.nameDialog.dismiss();
	}

}
