/*
 * Dispatches results from UpdateGroupTask (what 1) and DeleteGroupTask (what 3) to the edit
 * screen. Both refresh the group-manage list and close the screen; -1 dismisses the dialog and
 * reports the error.
 */
package com.example.zerocloud.ui.func;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class EditGroupHandler extends Handler
{
	final FuncEditGroupActivity activity;
	
	EditGroupHandler(FuncEditGroupActivity activity)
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
			// Queues a reload on the group-manage screen, reached through its static instance,
			// before this screen closes.
			FuncGroupManageActivity.instance.loadGroups();
			activity.finish();
			break;
		// 失败
		case -1:
			activity.loadingDialog.dismiss();
			activity.handleErrorCode(res, activity);
			break;
		// 删除成功
		case 3:
			FuncGroupManageActivity.instance.loadGroups();
			activity.finish();
			break;
		}
	}
}
