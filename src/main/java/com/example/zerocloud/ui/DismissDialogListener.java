/*
 * Click handler that closes the new-folder dialog without creating anything.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final ChoicePathActivity activity;

	DismissDialogListener(ChoicePathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.newPkgDialog.dismiss();
	}
}
