/*
 * UI-thread side of a password change. On failure it dismisses the progress dialog and passes the
 * code to the activity's error handling; on success it wipes every saved account value, closes all
 * activities and opens the login screen.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ToastUtil;

class ModifyPwdHandler extends Handler {

	final ModifyPwdActivity activity;
	
	ModifyPwdHandler(ModifyPwdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		ResultCode resultCode = (ResultCode) msg.obj;
		switch (msg.what) {
		case -1:
			activity.loadingDialog.dismiss();
			activity.handleErrorCode(resultCode, activity);
			break;
		case 0:
			ToastUtil.show(activity, "密码修改成功");
			// The password, session, link key, name, user id and auto-login flag are all reset, so
			// no stale credentials or session stay stored after the change.
			activity.accountStore.setPwd("");
			activity.accountStore.setSessionId(new byte[0]);
			activity.accountStore.setLinkKey("");
			activity.accountStore.setAutoLogin(false);
			activity.accountStore.setName("");
			activity.accountStore.setSessionIdTime(0);
			activity.accountStore.setUserId(0);
			// All activities are finished before LoginActivity starts, which leaves login as the
			// only screen.
			UILApplication
					.getInstance().finishActivities();
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.slideTransition();
			activity.startActivity(intent);
			activity.loadingDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
