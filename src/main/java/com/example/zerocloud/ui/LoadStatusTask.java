package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

/**
 * Loads account status and posts the outcome to the login handler.
 */
class LoadStatusTask implements Task
{
	final LoginActivity activity;

	LoadStatusTask(LoginActivity activity) {
		this.activity = activity;
	}

	public void execute() {
		ResultCode localObject = null;
		try {
			// An exception leaves the result null, which is reported as a failure.
			localObject = UILApplication.accountManager.loadPendingRequests();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Failure posts what -1; success posts what 6.
		if (localObject != ResultCode.SUCCESS) {
			Message localMessage2 = new Message();
			localMessage2.what = -1;
			localMessage2.obj = localObject;
			activity.handler.sendMessage(localMessage2);
			return;
		}
		Message localMessage1 = new Message();
		localMessage1.what = 6;
		localMessage1.obj = localObject;
		activity.handler.sendMessage(localMessage1);
	}
}
