package com.example.zerocloud.ui;

import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * Closes the screen and installs the APK from the external storage root.
 */
class InstallApkClickListener implements View.OnClickListener {
	final LoginActivity activity;

	InstallApkClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View paramView) {
		activity.finish();
		// The file name is fixed, so any earlier download must have saved under this name.
		activity.installApk(new File(Environment
				.getExternalStorageDirectory(), "123.apk"));
	}
}
