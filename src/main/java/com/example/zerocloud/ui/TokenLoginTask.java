package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

/**
 * Sends the activity's stored login request through the client.
 */
class TokenLoginTask implements Task {
	final LoginActivity activity;

	TokenLoginTask(LoginActivity activity) {
		this.activity = activity;
	}

	public void execute() {
		ResultCode localObject = null;
		try {
			// loginRequest must be set before this task runs.
			localObject = UILApplication.accountManager.getServer().getUserImageTime(
					this.activity.loginRequest);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Failure posts what -1 with a possibly null code; success posts what 4.
		if (localObject != ResultCode.SUCCESS) {
			Message localMessage2 = new Message();
			localMessage2.what = -1;
			localMessage2.obj = localObject;
			this.activity.handler.sendMessage(localMessage2);
			return;
		}
		Message localMessage1 = new Message();
		localMessage1.what = 4;
		localMessage1.obj = localObject;
		this.activity.handler.sendMessage(localMessage1);
	}

}
