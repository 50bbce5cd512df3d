/*
 * Closes the settings screen's exit dialog when its cancel button is clicked, with no other
 * action.
 */
package com.example.zerocloud.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
    {
		activity.exitDialog.dismiss();
	}

	CancelClickListener(SettingActivity activity)
    {
		this.activity = activity;
	}
	
	final SettingActivity activity;
}
