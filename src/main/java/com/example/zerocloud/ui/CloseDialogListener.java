/*
 * Click handler that only dismisses the login activity's offline dialog and does nothing else.
 */
package com.example.zerocloud.ui;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {

	final LoginActivity activity;
	
	CloseDialogListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.offlineDialog.dismiss();
	}

}
