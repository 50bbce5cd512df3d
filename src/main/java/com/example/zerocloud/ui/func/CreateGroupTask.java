/*
 * Sends a create-group request to the server on a worker thread and hands the outcome to the
 * activity's handler as a Message. It uses what 1 with the result code on SUCCESS and what -1 for
 * any other result.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.message.StringListMessage;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class CreateGroupTask implements Task
{
	final FuncCreateGroupActivity activity;
	final StringListMessage request;
	
	CreateGroupTask(FuncCreateGroupActivity activity, StringListMessage request)
	{
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void execute()
	{
		// Stays null if the call throws, which falls into the failure branch and posts -1 with a
		// null obj.
		ResultCode res = null;

		try
		{
			// 向服务器发送请求
			res = activity.service.getServer().createNotificationGroup(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (res != ResultCode.SUCCESS)
		{
			// 创建分组失败
			Message msg = new Message();
			msg.obj = res;
			msg.what = -1;
			activity.handler.sendMessage(msg);
		}
		else
		{
			// 创建分组成功
			Message msg = new Message();
			msg.obj = res;
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
	}
}
