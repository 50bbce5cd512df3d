/*
 * Reads the static groupEntity shared with GroupSettingActivity, so that entity must be set before
 * execute runs; results go to handler9.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

/**
 * Reloads the group's member list; success is sent as what 1.
 */
class GroupSettingFirstTask implements Task {
	final GroupSettingActivity activity;
	GroupSettingFirstTask(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void execute() {
		ResultCode code = null;
		try {
			code = activity.application.loadGroupMembers(
					GroupSettingActivity.groupEntity.size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception leaves code null, which is reported as what -1 with a null object for the
		// handler to process.
		if(code!=ResultCode.SUCCESS){
			Message msg = new Message();
			msg.what = -1;
			msg.obj = code;
			activity.handler9.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 1;
			msg.obj = code;
			activity.handler9.sendMessage(msg);
		}
	}

}
