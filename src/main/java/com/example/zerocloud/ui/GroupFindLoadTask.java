/*
 * Loads a group by id into the data manager and posts what 0 to handler7 on success, which fills
 * in the result view, or -1 otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class GroupFindLoadTask implements Task{
	final long groupId;
	final GroupFindActivity activity;
	GroupFindLoadTask(GroupFindActivity activity, long id){
		this.activity = activity;
		groupId = id;
	}
	
	@Override
	public void execute() {
		ResultCode code = null;
		try {
			code = activity.dataManager.loadGroup(groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception leaves code null, which is posted as -1 with a null object.
		if(code!=ResultCode.SUCCESS){
			Message msg = new Message();
			msg.what = -1;
			msg.obj = code;
			activity.handler7.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 0;
			msg.obj = code;
			activity.handler7.sendMessage(msg);
		}
	}

}
