/*
 * Worker task that waits for the account manager and requests a session key with an Android
 * category request. It posts what 7 on SUCCESS, so LoginHandler can check the version fields, and
 * what -1 otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.message.CategoryResponse;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.protocol.type.Category;

class LoginTask implements Task {
	
	final LoginActivity activity;
	
	LoginTask(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void execute() {
		
		// A new request object is made on each run and kept on the activity, because
		// LoginHandler's case 7 reads its flags, size and limit.
		activity.syncRequest = new CategoryResponse(Category.android);
		ResultCode resultCode = null;
		try {
			// MyService makes the session on its own thread; at a process's first start it may not be there yet
			while (UILApplication.accountManager == null) {
				Thread.sleep(100);
			}
			resultCode = UILApplication.accountManager.getServer().getSessionKey(
					activity.syncRequest);
		} catch (Exception e1) {
			e1.printStackTrace();
		}	
		// The -1 message carries no obj, so LoginHandler sees a null code and only logs it.
		if (resultCode != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			activity.handler.sendMessage(msg);
			return;
		} else {
			Message msg = new Message();
			msg.what = 7;
			activity.handler.sendMessage(msg);
		}
	}

}
