/*
 * Turns CreateGroupTask's result messages into screen actions. what 1 dismisses the loading
 * dialog, queues a reload of the group-manage list and closes the create screen. what -1 dismisses
 * the dialog and reports the code.
 */
package com.example.zerocloud.ui.func;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class CreateGroupHandler extends Handler
{
	final FuncCreateGroupActivity activity;
	
	CreateGroupHandler(FuncCreateGroupActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		ResultCode res = (ResultCode) msg.obj;
		
		switch (msg.what)
		{
		// 成功
		case 1:
			activity.loadingDialog.dismiss();
			// 更新分组界面
			FuncGroupManageActivity.instance.loadGroups();
			activity.finish();
			break;
		// 失败
		case -1:
			activity.loadingDialog.dismiss();
			// res is null when the server call threw, so handleErrorCode can receive null here.
			activity.handleErrorCode(res, activity);
			break;
		}
	}
}
