package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

/**
 * Saves the current group's description; success is sent as what 6.
 */
class GroupSettingTransferTask implements Task{
	final String text;
	final GroupSettingActivity activity;
	GroupSettingTransferTask(GroupSettingActivity activity,String text){
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void execute() {
		ResultCode code = null;
		try {
			code = activity.application.setGroupDescription(
					GroupSettingActivity.groupEntity.size, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failure or an exception is sent as what -1 with the code, which may be null.
		if(code!=ResultCode.SUCCESS){
			Message msg = new Message();
			msg.what = -1;
			msg.obj = code;
			activity.handler9.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 6;
			msg.obj = code;
			activity.handler9.sendMessage(msg);
		}
	}

}
