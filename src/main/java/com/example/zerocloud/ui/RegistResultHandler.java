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
			activity.initInstance();
			break;
		case 5:
			if (resultCode != ResultCode.SUCCESS) {
				ToastUtil.show(activity, resultCode.toString());
				break;
			}
			System.out.println(" fraglist 图片 " + activity.activationResult.blob);
			if (activity.activationResult.blob == null) {
				LoginActivity.headBitmap = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.default_head);
			} else {
				Bitmap test = BitmapFactory.decodeByteArray(
						activity.activationResult.blob, 0,
						activity.activationResult.blob.length);
				LoginActivity.headBitmap = test;
				if (activity.dataStore
						.contains(activity.userManager.getCurrentSession().userId)) {
					activity.dataStore.update(activity.activationResult.blob,
							activity.userManager.getCurrentSession().userId,
							activity.activationRequest.timestamp.getTime(), "");
				} else {
					activity.dataStore.insert(activity.activationResult.blob,
							activity.userManager.getCurrentSession().userId,
							activity.activationRequest.timestamp.getTime(), "");
				}

			}
			activity.submitVerification();
			break;
		case 6:
			activity.initLoadingDialog();
			break;
		case 7:
			activity.activate(activity.userManager.getCurrentSession().userId);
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
