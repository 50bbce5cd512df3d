/*
 * Click handler that empties the new-folder name field in the path chooser.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
	final ChoicePathActivity activity;

	ClearTextListener(ChoicePathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.newPkgEdit.setText("");
	}
}
