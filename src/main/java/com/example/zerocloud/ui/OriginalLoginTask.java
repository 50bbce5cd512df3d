package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.ImageSize;
import com.example.zerocloud.message.AvatarPacket;

/**
 * Opens an Original chat session for the current client user.
 */
class OriginalLoginTask implements Task
{
	final LoginActivity activity;

	OriginalLoginTask(LoginActivity activity) {
		this.activity = activity;
	}

	public void execute() {
		// The packet is kept on the activity before sending, so it is replaced even when the send
		// fails.
		this.activity.session = new AvatarPacket(UILApplication.accountManager
				.getServer().serial, ImageSize.Original);
		ResultCode localObject = null;
		try {
			// An exception leaves the result null, which is reported as a failure.
			localObject = UILApplication.accountManager.getServer().getUserImageData(
					this.activity.session);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Failure posts what -1; success posts what 3.
		if (localObject != ResultCode.SUCCESS) {
			Message localMessage2 = new Message();
			localMessage2.what = -1;
			localMessage2.obj = localObject;
			this.activity.handler.sendMessage(localMessage2);
			return;
		}
		Message localMessage1 = new Message();
		localMessage1.what = 3;
		localMessage1.obj = localObject;
		this.activity.handler.sendMessage(localMessage1);
	}
}
