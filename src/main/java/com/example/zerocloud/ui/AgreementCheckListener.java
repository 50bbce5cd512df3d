/*
 * Ties the registration Next button to the agreement checkbox: checking it enables the button with
 * the filled background and white text, and unchecking disables it with the outline background and
 * blue text.
 */
package com.example.zerocloud.ui;

import android.widget.CompoundButton;

import com.example.zerocloud.R;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RegistForActivity activity;
	AgreementCheckListener(RegistForActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches set all three properties, so the button's look always matches its enabled
		// state.
		if (isChecked) {
			activity.nextButton.setEnabled(true);
			activity.nextButton.setBackgroundResource(R.drawable.gu_login_btn_fill);
			activity.nextButton.setTextColor(activity.getResources().getColor(R.color.white));
		} else {
			activity.nextButton.setEnabled(false);
			activity.nextButton.setBackgroundResource(R.drawable.gu_login_btn);
			activity.nextButton.setTextColor(activity.getResources().getColor(R.color.gp_blue_bg));
		}
	}

}
