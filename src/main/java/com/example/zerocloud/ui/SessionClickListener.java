package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.application.UILApplication;

/**
 * Finishes every activity the application tracks, not just the login screen.
 */
class SessionClickListener implements View.OnClickListener {
	final LoginActivity activity;

	SessionClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		UILApplication.getInstance().finishActivities();
	}
}
