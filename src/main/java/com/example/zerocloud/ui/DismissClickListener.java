package com.example.zerocloud.ui;

import android.view.View;

/**
 * Closes the rename dialog without submitting.
 */
class DismissClickListener implements View.OnClickListener {
	final GroupUsersActivity activity;

	DismissClickListener(GroupUsersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View paramView) {
		activity.renameDialog.dismiss();
	}
}
