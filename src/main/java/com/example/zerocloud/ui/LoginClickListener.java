/*
 * Confirms the force-login dialog: it closes the dialog and retries the login with the stored
 * username, password and device id, with force set to true.
 */
package com.example.zerocloud.ui;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

	final LoginActivity activity;
	
	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.forceLoginDialog.dismiss();
		// Unlike ConfirmLoginListener, this does not read the form fields again.
		activity.doLogin(activity.username, activity.password,
				activity.deviceId, true);
	}

}
