package com.example.zerocloud.ui;

import android.view.View;

/**
 * Empties the name input field.
 */
class ClearTextClickListener implements View.OnClickListener {
	final GroupUsersActivity activity;

	ClearTextClickListener(GroupUsersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View paramView) {
		activity.renameEdit.setText("");
	}
}
