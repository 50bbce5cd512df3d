/*
 * The local-photo option of the profile avatar dialog. It opens the system image picker for
 * external images under request code 1, then closes iconAlert.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 从相册中选取头像
 */
class LocalOptionClickListener implements View.OnClickListener {

	final PersonInfoActivity activity;

	LocalOptionClickListener(PersonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		activity.startActivityForResult(intent, 1);//相册中选取
		activity.iconAlert.dismiss();
	}

}
