/*
 * Reloads the group keyed by the static groupEntity.size through the application. It posts what 15
 * to handler9 on success, or -1 with the code otherwise; an exception leaves that code null.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class GroupSettingFifteenTask implements Task{
	final GroupSettingActivity activity;
	GroupSettingFifteenTask(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void execute() {
		ResultCode code = null;
		try {
			code = activity.application.loadGroup(
					GroupSettingActivity.groupEntity.size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(code!=ResultCode.SUCCESS){
			Message msg = new Message();
			msg.what = -1;
			msg.obj = code;
			activity.handler9.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 15;
			msg.obj = code;
			activity.handler9.sendMessage(msg);
		}
	}

}
