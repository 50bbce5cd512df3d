package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

/**
 * Checks the typed account in the background and reports failures only.
 */
class AccountCheckTask implements Task
{
	final AccountFocusChangeListener task;

	AccountCheckTask(AccountFocusChangeListener task) {
		this.task = task;
	}

	public void execute() {
		ResultCode localk = null;
		try {
			localk = UILApplication.accountManager
					.getUserIdFromName(task.activity.savedUsername);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Success posts nothing, so the screen shows nothing when the account is valid.
		if (localk != ResultCode.SUCCESS) {
			Message localMessage = new Message();
			localMessage.what = -1;
			localMessage.obj = localk;
			this.task.activity.handler.sendMessage(localMessage);
		}
	}
}
