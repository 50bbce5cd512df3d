/*
 * Closes contentDialog without reading contentEditText, so the typed text is neither saved nor
 * sent.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingTagCancelListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingTagCancelListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v){
		activity.contentDialog.dismiss();
	}

}
