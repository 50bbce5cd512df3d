package com.example.zerocloud.ui;

import android.view.View;

/**
 * Hides one version view and shows the other.
 */
class ToggleViewClickListener implements View.OnClickListener {
	final LoginActivity activity;

	ToggleViewClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View paramView) {
		// 8 is GONE and 0 is VISIBLE.
		this.activity.checkVersionUp.setVisibility(8);
		this.activity.checkVersionDown.setVisibility(0);
	}
}
