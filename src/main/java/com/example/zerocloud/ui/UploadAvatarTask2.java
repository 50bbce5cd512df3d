/*
 * Worker task that wraps the avatar bytes in a BlobMessage, uploads them with
 * userInfo.setUserImageData, and posts what 3 on SUCCESS or -1 otherwise; PersonInfoHandler
 * handles these codes as avatar set and error.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.message.BlobMessage;

class UploadAvatarTask2 implements Task {

	final PersonInfoActivity activity;
	final byte[] avatarBytes;
	
	UploadAvatarTask2(PersonInfoActivity activity, byte[] avatarBytes) {
		this.activity = activity;
		this.avatarBytes = avatarBytes;
	}
	
	@Override
	public void execute() {
		ResultCode resultCode = null;
		// The message is stored on the activity before the upload, so it is set even when the call
		// fails.
		activity.profileRequest = new BlobMessage(avatarBytes);

		try {
			resultCode = activity.userInfo.setUserImageData(activity.profileRequest);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		if (resultCode != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = resultCode;
			activity.handler17.sendMessage(msg);
			return;
		} else {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = resultCode;
			activity.handler17.sendMessage(msg);
		}
	}

}
