package com.example.zerocloud.ui;

import android.view.View;

/**
 * Closes the login screen.
 */
class FinishClickListener implements View.OnClickListener {
	final LoginActivity activity;

	FinishClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View paramView) {
		this.activity.finish();
	}
}
