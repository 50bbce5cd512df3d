package com.example.zerocloud.ui;

import android.view.View;

/**
 * When the username field loses focus, shows that user's cached avatar and checks the account.
 */
class AccountFocusChangeListener implements View.OnFocusChangeListener {
	final LoginActivity activity;

	AccountFocusChangeListener(LoginActivity paramLoginActivity) {
		this.activity = paramLoginActivity;
	}

	public void onFocusChange(View paramView, boolean paramBoolean) {
		if (!paramBoolean) {
			activity.savedUsername = activity.usernameInput
					.getText().toString();
			// Falls back to the default avatar when nothing is cached for the name.
			LoginActivity.headBitmap = activity.bitmapCache
					.getUserHeadImage(activity.savedUsername);
			if (LoginActivity.headBitmap != null)
				activity.headImage.setImageBitmap(LoginActivity.headBitmap);

			else {
				LoginActivity.headBitmap = LoginActivity.defaultHeadBitmap;
				activity.headImage.setImageBitmap(LoginActivity.headBitmap);
			}
			if ((activity.savedUsername != null)
					&& ("".equals(activity.savedUsername.trim())))
				;
			// The check is queued even for a blank name.
			activity.taskThread.addTask(new AccountCheckTask(this));
		}
	}
}
