/*
 * Worker task that sends updateRequest through userInfo.setUserInfoData and posts what 0 on
 * SUCCESS or -1 otherwise to handler17; PersonInfoHandler reads these codes as save success and
 * error.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class SaveInfoTask implements Task {

	final PersonInfoActivity activity;
	
	SaveInfoTask(PersonInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void execute() {
		ResultCode resultCode = null;
		try {
			resultCode = activity.userInfo.setUserInfoData(activity.updateRequest);
		} catch (Exception e1) {
			// An exception leaves the code null, which is reported as -1.
			e1.printStackTrace();
		}
		if (resultCode != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = resultCode;
			activity.handler17.sendMessage(msg);
			return;
		} else {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = resultCode;
			activity.handler17.sendMessage(msg);
		}
	}

}
