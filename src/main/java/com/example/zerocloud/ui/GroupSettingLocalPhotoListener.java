/*
 * Opens the system picker over external media images to choose a new group avatar.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 从相册中选取群头像
 */
class GroupSettingLocalPhotoListener implements View.OnClickListener {
	final GroupSettingActivity activity;
	GroupSettingLocalPhotoListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Request code 1 must match what the activity's result handling checks.
		activity.startActivityForResult(intent, 1);
		// The avatar dialog closes only after the picker is launched. The chosen image comes back
		// through the activity's result callback under request code 1.
		activity.avatarDialog.dismiss();
	}

}
