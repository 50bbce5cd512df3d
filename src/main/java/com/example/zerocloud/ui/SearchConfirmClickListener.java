package com.example.zerocloud.ui;

import android.view.View;

/**
 * Submits the typed name and closes the dialog; empty input leaves the dialog open.
 */
class SearchConfirmClickListener implements View.OnClickListener {
	final GroupUsersActivity activity;

	SearchConfirmClickListener(GroupUsersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View paramView)
	{
	    	String str = activity.renameEdit.getText().toString();
	    	// getText().toString() never returns null, so in practice only the empty check
	    	// applies.
	    	if ((str == null) || ("".equals(str)))
	    	  return;
	    	activity.renameUser(str);
	    	activity.renameDialog.dismiss();
	}
}
