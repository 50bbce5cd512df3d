package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

/**
 * Runs prepare and then initialize, stopping at the first step that fails.
 */
class LoginFallbackTask implements Task
{
	final LoginActivity activity;

	LoginFallbackTask(LoginActivity activity) {
		this.activity = activity;
	}

	public void execute() {
		ResultCode localk2 = null;
		try
		{
			// An exception leaves the result null, which is reported as what -1.
			localk2 = UILApplication.accountManager.loadServerList();
		} catch (Exception localException2) {
			localException2.printStackTrace();
		}
		if (localk2 != ResultCode.SUCCESS) {
			Message localMessage3 = new Message();
			localMessage3.obj = localk2;
			localMessage3.what = -1;
			this.activity.handler.sendMessage(localMessage3);
			// initialize never runs when prepare fails.
			return;
		}
		ResultCode localk1 = null;
		try
		{
			localk1 = UILApplication.accountManager.loadServerEntries();
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
		if (localk1 != ResultCode.SUCCESS) {
			Message localMessage2 = new Message();
			localMessage2.obj = localk1;
			localMessage2.what = -1;
			this.activity.handler.sendMessage(localMessage2);
			return;
		}
		Message localMessage1 = new Message();
		localMessage1.obj = localk1;
		// Success needs both steps to pass and is posted as what 5.
		localMessage1.what = 5;
		activity.handler.sendMessage(localMessage1);
	}
}
