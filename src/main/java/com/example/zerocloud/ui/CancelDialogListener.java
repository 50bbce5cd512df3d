/*
 * Click handler that closes the login activity's force-login dialog without logging in.
 */
package com.example.zerocloud.ui;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {

	final LoginActivity activity;
	
	CancelDialogListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.forceLoginDialog.dismiss();
	}

}
