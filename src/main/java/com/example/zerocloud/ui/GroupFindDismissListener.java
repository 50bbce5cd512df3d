/*
 * Dismisses the add dialog on click and leaves the search activity open.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupFindDismissListener implements View.OnClickListener{
	final GroupFindActivity activity;
	GroupFindDismissListener(GroupFindActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.addDialog.dismiss();
	}

}
