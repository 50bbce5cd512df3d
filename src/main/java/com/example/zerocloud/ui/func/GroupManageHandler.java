/*
 * Applies LoadGroupsTask results on the manage screen. On success it takes the items of the
 * groupData object the task passed to the server. It shows the empty icon only when there are
 * none, rebinds the list and ends the refresh with a new timestamp.
 */
package com.example.zerocloud.ui.func;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.DateFormatter;

class GroupManageHandler extends Handler
{
	final FuncGroupManageActivity activity;
	
	GroupManageHandler(FuncGroupManageActivity activity)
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
			activity.groups = activity.groupData.items;
			
			if (activity.groups.size() == 0)
			{
				activity.iconView.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.iconView.setVisibility(View.GONE);
			}

			activity.bindGroups(activity.groups);
			// 停止刷新
			activity.groupListView.stopRefresh();
			// 设置刷新时间
			activity.groupListView.setRefreshTime(DateFormatter.formatDateTime(System.currentTimeMillis()));
			break;
		// 失败
		case -1:
			activity.handleErrorCode(res, activity);
			// The refresh is stopped on failure too, so the indicator does not keep spinning.
			activity.groupListView.stopRefresh();
			break;
		}
	}
}
