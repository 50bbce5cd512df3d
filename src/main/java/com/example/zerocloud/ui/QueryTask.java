/*
 * Asks the server for the account's notification number section on the task thread, then posts
 * what 2 on SUCCESS or what -1 with the code otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class QueryTask implements Task
{
	final SettingActivity activity;
	QueryTask(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void execute()
	{
		ResultCode code = null;
		try
		{
			code = activity.app.getServer().getNotificationNumberSection(activity.accountInfo);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// An exception leaves code null, which also counts as failure and is sent as what -1 with
		// a null obj.
		if (code != ResultCode.SUCCESS)
		{
			Message msg = new Message();
			msg.obj = code;
			msg.what = -1;
			activity.handler22.sendMessage(msg);
		}
		else
		{
	        Message msg = new Message();
	        msg.obj = code;
	        msg.what = 2;
	        activity.handler22.sendMessage(msg);
		}
	}

}
