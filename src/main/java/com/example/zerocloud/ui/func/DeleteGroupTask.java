/*
 * Asks the server to delete a group from the worker thread and posts the ResultCode to
 * FuncEditGroupActivity's handler. Success uses what 3, so EditGroupHandler can tell a delete
 * apart from an update, which uses 1.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.message.LongMessage2;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class DeleteGroupTask implements Task
{
	final FuncEditGroupActivity activity;
	final LongMessage2 request;
	
	DeleteGroupTask(FuncEditGroupActivity activity, LongMessage2 request)
	{
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void execute()
	{
		// A thrown exception leaves this null, so the failure message carries a null code.
		ResultCode res = null;

		try
		{
			// 向服务器发送请求
			res = activity.service.getServer().deleteNotificationGroup(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (res != ResultCode.SUCCESS)
		{
			// 删除分组失败
			Message msg = new Message();
			msg.obj = res;
			msg.what = -1;
			activity.handler.sendMessage(msg);
		}
		else
		{
			// 删除分组成功
			Message msg = new Message();
			msg.obj = res;
			msg.what = 3;
			activity.handler.sendMessage(msg);
		}
	}
}
