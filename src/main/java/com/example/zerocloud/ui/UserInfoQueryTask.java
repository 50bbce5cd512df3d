package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.message.GroupInfoPacket2;

/**
 * Loads one user's info by id and reports the result to the activity's handler.
 */
class UserInfoQueryTask implements Task
{
	final GroupUserInfoActivity activity;
	final long userId;

	UserInfoQueryTask(GroupUserInfoActivity activity, long userId)
	{
		this.activity = activity;
		this.userId = userId;
	}

	public void execute()
	{
		// The packet is kept on the activity so the handler side can read it once the send
		// succeeds.
		this.activity.userInfo = new GroupInfoPacket2(this.userId);

		ResultCode localObject = null;
		try
		{
			// An exception leaves the result null, which takes the failure branch below.
			localObject = this.activity.userService
					.getUserInfoData(this.activity.userInfo);
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		// what -1 means failure with the ResultCode, possibly null, in obj; what 1 means the info
		// loaded.
		if (localObject != ResultCode.SUCCESS) {
			Message localMessage2 = new Message();
			localMessage2.what = -1;
			localMessage2.obj = localObject;
			this.activity.handler.sendMessage(localMessage2);
		} else {
			Message localMessage1 = new Message();
			localMessage1.what = 1;
			localMessage1.obj = localObject;
			this.activity.handler.sendMessage(localMessage1);
		}
	}
}
