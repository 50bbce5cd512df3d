/*
 * Calls sendGroupRequest for the group keyed by the static groupEntity.size. It posts what 2 to
 * handler9 on success, or -1 with the code otherwise, which is null after an exception.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class GroupSettingQuitTask implements Task {
	
	final GroupSettingActivity activity;
	GroupSettingQuitTask(GroupSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void execute() {
		ResultCode code = null;
		try {
			code = activity.application.sendGroupRequest(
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
			msg.what = 2;
			msg.obj = code;
			activity.handler9.sendMessage(msg);
		}
	}

}
