/*
 * Sends a modify-group request from the worker thread and posts the ResultCode to
 * FuncEditGroupActivity's handler. On SUCCESS it sends what 1, which closes the screen; otherwise
 * it sends -1, which reports the error.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.message.MemberListPacket2;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class UpdateGroupTask implements Task
{
	final FuncEditGroupActivity activity;
	final MemberListPacket2 request;
	
	UpdateGroupTask(FuncEditGroupActivity activity, MemberListPacket2 request)
	{
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void execute()
	{
		// Stays null when the call throws, so the failure path sends a null code.
		ResultCode res = null;

		try
		{
			// 向服务器发送请求
			res = activity.service.getServer().modifyNotificationGroup(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (res != ResultCode.SUCCESS)
		{
			// 编辑分组失败
			Message msg = new Message();
			msg.obj = res;
			msg.what = -1;
			activity.handler.sendMessage(msg);
		}
		else
		{
			// 编辑分组成功
			Message msg = new Message();
			msg.obj = res;
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
	}
}
