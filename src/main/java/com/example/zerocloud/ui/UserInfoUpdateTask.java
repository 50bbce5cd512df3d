package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.message.TypedRecord;

/**
 * Sends a prepared update record for the user and posts the outcome to the activity's handler.
 */
class UserInfoUpdateTask implements Task
{
	final GroupUserInfoActivity activity;
	final TypedRecord request;

	UserInfoUpdateTask(GroupUserInfoActivity activity, TypedRecord request)
	{
		this.activity = activity;
		this.request = request;
	}

	public void execute()
	{
		ResultCode localObject = null;
		try
		{
			// An exception leaves the result null, which takes the failure branch below.
			localObject = this.activity.userService.setGroupUserType(this.request);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Failure posts what -1; success posts what 2, which the handler uses to flip the user's
		// role.
		if (localObject != ResultCode.SUCCESS) {
			Message localMessage2 = new Message();
			localMessage2.what = -1;
			localMessage2.obj = localObject;
			this.activity.handler.sendMessage(localMessage2);
		} else {
			Message localMessage1 = new Message();
			localMessage1.what = 2;
			localMessage1.obj = localObject;
			this.activity.handler.sendMessage(localMessage1);
		}
	}
}
