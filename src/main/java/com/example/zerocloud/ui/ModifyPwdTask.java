/*
 * Worker task that sends the old password, new password and hint through updateProfile and posts
 * what 0 on SUCCESS or -1 otherwise, always with the code attached.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class ModifyPwdTask implements Task {

	final ModifyPwdActivity activity;
	
	ModifyPwdTask(ModifyPwdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void execute() {
		ResultCode resultCode = null;

		try {
			resultCode = activity.appController.updateProfile(
					activity.oldPassword, activity.newPassword, activity.hint);
		} catch (Exception e) {
			// A thrown call leaves the code null, so it is posted as -1 with a null obj.
			e.printStackTrace();
		}
		
		if (resultCode != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = resultCode;
			activity.handler.sendMessage(msg);
			return;
		} else {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = resultCode;
			activity.handler.sendMessage(msg);
		}
	}
}
