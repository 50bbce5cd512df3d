package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.message.PairLongMessage;

/**
 * Sends a paired request for a user action and posts the outcome to the activity's handler.
 */
class UserInfoActionTask implements Task
{
	final GroupUserInfoActivity activity;
	final PairLongMessage request;

	UserInfoActionTask(GroupUserInfoActivity activity,PairLongMessage request)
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
			localObject = this.activity.userService.deleteGroupUser(this.request);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		// Failure posts what -1; success posts what 3, which the handler uses to refresh settings
		// and close the screen.
		if (localObject != ResultCode.SUCCESS) {
			Message localMessage2 = new Message();
			localMessage2.what = -1;
			localMessage2.obj = localObject;
			this.activity.handler.sendMessage(localMessage2);
		} else {
			Message localMessage1 = new Message();
			localMessage1.what = 3;
			localMessage1.obj = localObject;
			this.activity.handler.sendMessage(localMessage1);
		}
	}
}
