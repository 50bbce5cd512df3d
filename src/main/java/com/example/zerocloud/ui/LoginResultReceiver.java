/*
 * Receives the login result broadcast and turns it into the next login step, but only while
 * UILApplication.inTransfer is unset. Success reuses the saved credentials and posts what 1,
 * OFFLINE requests the offline step, and any other code logs the exception extra and resets the
 * form.
 */
package com.example.zerocloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

class LoginResultReceiver extends BroadcastReceiver {

	final LoginActivity activity;
	
	LoginResultReceiver(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0 and goes through ResultCode.fromCode like any other code.
		int result = intent.getIntExtra("loginResult", 0);
		ResultCode resultCode = ResultCode.fromCode(result);
		// The flag is set before handling and is not cleared here, so any later broadcast is
		// ignored.
		if (UILApplication.inTransfer) {
			return;
		}
		UILApplication.inTransfer = true;
		if (resultCode == ResultCode.SUCCESS) {
			activity.initViews();
			// LoginHandler what 1 saves these, as after a login typed on the form
			activity.username = activity.savedUsername;
			activity.password = activity.savedPassword;
			Message msg = new Message();
			msg.what = 1;
			activity.handler.sendMessage(msg);
		} else if(resultCode == ResultCode.OFFLINE) {
			activity.requestOffline();
		} else {
			Log.e("login-ex", intent.getStringExtra("exception"));
			activity.waitImage.setVisibility(View.GONE);
			activity.initViews();
		}
	}
}
