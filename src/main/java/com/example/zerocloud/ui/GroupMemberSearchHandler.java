package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

/**
 * Applies the rename result on the handler's thread.
 */
class GroupMemberSearchHandler extends Handler{
    final GroupUsersActivity activity;
	
	GroupMemberSearchHandler(GroupUsersActivity paramGroupUsersActivity){
		this.activity=paramGroupUsersActivity;
	}
	
	public void handleMessage(Message paramMessage)
	{
		ResultCode localk = (ResultCode)paramMessage.obj;
		switch (paramMessage.what)
		{
		
		case 1:
			// Reads the name field again, so the field must still hold the submitted text.
			activity.selectedUser.setLabel(activity.renameEdit
			          .getText().toString());
			activity.adapter.notifyDataSetChanged();
			return;
		case -1:
			// obj may be null when the task caught an exception.
			activity.handleErrorCode(localk,activity);
			return;
		default:
			return;

		}
	}
}
