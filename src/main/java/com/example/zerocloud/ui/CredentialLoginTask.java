package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

/**
 * Logs in with the given credentials and posts the outcome to the login handler.
 */
class CredentialLoginTask implements Task
{
	final LoginActivity activity;
	final String name;
	final String extra;
	final String token;
	final boolean remember;

	CredentialLoginTask(LoginActivity activity, String token, String name,String extra,boolean remember) {
		this.activity = activity;
		this.token = token;
		this.name = name;
		this.extra = extra;
		this.remember = remember;
	}

	public void execute() {
		// Without an account manager, posts what 0 with no obj and attempts nothing.
		if (UILApplication.accountManager == null) {
			Message localMessage = new Message();
			localMessage.what = 0;
			this.activity.handler.sendMessage(localMessage);
			return;
		}
		ResultCode localk = ResultCode.SUCCESS;
		try {
			// The account check runs only while connected; when offline, login is tried directly.
			if (UILApplication.accountManager.isConnected())
				localk = UILApplication.accountManager.getUserIdFromName(this.token);
			if (localk == ResultCode.SUCCESS)
				localk = UILApplication.accountManager.loginWithPassword(this.token,this.name, "",this.extra, this.remember);
		} catch (Exception localException) {
			localException.printStackTrace();
			localk = null;
		}

		// Any failure, including an exception, posts what -2, which is kept apart from the -1 used
		// by other tasks.
		if (localk != ResultCode.SUCCESS) {
			Message localMessage4 = new Message();
			localMessage4.what = -2;
			localMessage4.obj = localk;
			this.activity.handler.sendMessage(localMessage4);
			return;
		}

		Message localMessage3 = new Message();
		localMessage3.what = 1;
		localMessage3.obj = localk;
		this.activity.handler.sendMessage(localMessage3);
	}
}
