/*
 * Reads the dialog text, starts a search by that name and then dismisses the add dialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupFindInputConfirmListener implements View.OnClickListener{
	final GroupFindActivity activity;
	GroupFindInputConfirmListener(GroupFindActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String hint = activity.msgEdit.getText().toString();
		if(hint==null){
			hint = "";
		}
		activity.searchGroupByName(hint);
		activity.addDialog.dismiss();
	}

}
