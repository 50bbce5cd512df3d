/*
 * Drives the steps after registration on the UI thread, with each what code starting the next call
 * on RegistOK. 1 loads the server lists, 6 loads the head image, 7 activates the account by
 * serial, 5 stores the returned head image and submits verification, and 8 enters the main screen;
 * -1 goes to the shared error handling.
 */
package com.example.zerocloud.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ToastUtil;

class RegistResultHandler extends Handler {
	
	final RegistOK activity;
	RegistResultHandler(RegistOK activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		ResultCode resultCode = (ResultCode) msg.obj;
		switch (msg.what) {
		case -1:
			activity.handleErrorCode(resultCode, activity);
			break;
		case 1:
			activity.loadServerLists();
			break;
		case 5:
			// In case 5, a failed code is only shown in a toast, and the verification step is not
			// started.
			if (resultCode != ResultCode.SUCCESS) {
				ToastUtil.show(activity, resultCode.toString());
				break;
			}
			System.out.println(" fraglist 图片 " + activity.activationResult.data);
			// With no data, the static login head image falls back to the default picture and
			// nothing is cached locally.
			if (activity.activationResult.data == null) {
				LoginActivity.headBitmap = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.default_head);
			} else {
				Bitmap test = BitmapFactory.decodeByteArray(
						activity.activationResult.data, 0,
						activity.activationResult.data.length);
				LoginActivity.headBitmap = test;
				// The image is cached with an empty name and the activation request's date as its
				// image time.
				if (activity.dataStore
						.userExists(activity.userManager.getServer().serial)) {
					activity.dataStore.updateUserHeadImage(activity.activationResult.data,
							activity.userManager.getServer().serial,
							activity.activationRequest.date.getTime(), "");
				} else {
					activity.dataStore.insertUserWithHeadImage(activity.activationResult.data,
							activity.userManager.getServer().serial,
							activity.activationRequest.date.getTime(), "");
				}

			}
			activity.submitVerification();
			break;
		case 6:
			activity.loadHeadImage();
			break;
		case 7:
			activity.activate(activity.userManager.getServer().serial);
			break;
		case 8:
			activity.goToMain();
			activity.loadingDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
