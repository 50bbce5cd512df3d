/*
 * Starts the camera for a photo using request code 2, which the activity's result handling must
 * match, and then closes the avatar dialog.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.example.zerocloud.media.StorageUtil;

import java.io.File;

class GroupSettingPhotoCaptureListener implements View.OnClickListener{
	final GroupSettingActivity activity;
	GroupSettingPhotoCaptureListener(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// When an SD card is present, the picture is written to faceImage.jpg in external storage;
		// otherwise no output file is set.
		if(StorageUtil.hasSdcard()){
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(
							Environment.getExternalStorageDirectory(), 
							"faceImage.jpg")));
		}
		activity.startActivityForResult(intent, 2);
		activity.avatarDialog.dismiss();
	}

}
