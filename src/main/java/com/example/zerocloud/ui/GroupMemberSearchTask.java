package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

/**
 * Renames the current user within the group to the given text and posts the outcome to the
 * handler.
 */
class GroupMemberSearchTask implements Task
{
	final GroupUsersActivity activity;
	final String keyword;

	GroupMemberSearchTask(GroupUsersActivity activity,String keyword)
	{
		this.activity = activity;
		this.keyword = keyword;
	}

	public void execute()
	{
		ResultCode localObject = null;
		try
		{
			// An exception leaves the result null, which is reported as a failure.
			localObject = UILApplication.accountManager.setNamedValue(
					this.activity.groupInfo.size, this.keyword);
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		// Failure posts what -1; success posts what 1, and the handler then applies the new name
		// locally.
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
