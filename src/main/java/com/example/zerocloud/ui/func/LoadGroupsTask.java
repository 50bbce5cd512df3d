/*
 * Loads the group list on a worker thread by handing the activity's groupData to the server call.
 * It then posts what 1 on SUCCESS or -1 otherwise to the handler, which reads the same groupData.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class LoadGroupsTask implements Task
{
	final FuncGroupManageActivity activity;
	
	LoadGroupsTask(FuncGroupManageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void execute()
	{
		// Null if the call throws, which gives a -1 message with no code.
		ResultCode res = null;

		try
		{
			// 向服务器发送请求
			res = activity.service.getServer().getNotificationGroupList(activity.groupData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (res != ResultCode.SUCCESS)
		{
			// 加载分组失败
			Message msg = new Message();
			msg.obj = res;
			msg.what = -1;
			activity.handler.sendMessage(msg);
		}
		else
		{
			// 加载分组成功
			Message msg = new Message();
			msg.obj = res;
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
	}
}
