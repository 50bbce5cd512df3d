/*
 * Click handler that just closes the avatar source dialog on the person info screen.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissPersonDialogListener implements View.OnClickListener {

	final PersonInfoActivity activity;
	
	DismissPersonDialogListener(PersonInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {		
		activity.iconAlert.dismiss();
	}

}
