/*
 * Closes the offline dialog and logs in again with whatever is typed in the username and password
 * fields, with force set to true.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ConfirmLoginListener implements View.OnClickListener {

	final LoginActivity activity;
	
	ConfirmLoginListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.offlineDialog.dismiss();
		// The typed values are copied into the activity fields first, so LoginHandler's what 1
		// case later saves these credentials.
		activity.username = activity.usernameInput.getText().toString();
		activity.password = activity.passwordInput.getText().toString();
		activity.doLogin(activity.username,
				activity.password, activity.deviceId, true);
	}

}
