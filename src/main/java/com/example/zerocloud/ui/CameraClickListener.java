/*
 * Starts the system camera for a photo, asks it to write the picture to faceImage.jpg in external
 * storage when the card is available, and closes the avatar choice dialog.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.example.zerocloud.media.StorageUtil;

import java.io.File;

class CameraClickListener implements View.OnClickListener {

	final PersonInfoActivity activity;
	
	CameraClickListener(PersonInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without EXTRA_OUTPUT, the camera app returns only a small bitmap in the result intent
		// and writes no file.
		if (StorageUtil.isSdCardAvailable()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "faceImage.jpg")));
		}
		// Request code 2 is the value the activity's result callback has to match to recognise
		// this capture.
		activity.startActivityForResult(intent, 2);//采用ForResult打开
		activity.iconAlert.dismiss();
	}

}
