package com.example.zerocloud.ui;

import android.view.View;

/**
 * Moves on from the guide screen.
 */
class GuideNextClickListener implements View.OnClickListener {
	final GuideActivity2 activity;

	GuideNextClickListener(GuideActivity2 activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.goToLogin();
	}
}
