/*
 * Stores the text from nameEditText in activity.emptyText, passes it to updateContent, then closes
 * nameDialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingDescConfirmListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingDescConfirmListener(GroupSettingActivity activity){
		this.activity =  activity;
	}
	
	public void onClick(View v) {
		activity.emptyText = activity.nameEditText.getText().toString();
		activity.updateContent(activity.emptyText);
		activity.nameDialog.dismiss();
	}

}
