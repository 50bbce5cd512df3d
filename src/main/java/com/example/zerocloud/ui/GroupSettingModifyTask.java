/*
 * Sends a command for the current group, keyed by the static groupEntity.size, together with the
 * location and text given at construction. Success is posted to handler9 as what 7.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.FileLocation;

class GroupSettingModifyTask implements Task {
	final String text;
	final FileLocation location;
	/**
	 * All three fields are fixed at construction, so each task instance sends exactly one command.
	 */
	final GroupSettingActivity activity;
	GroupSettingModifyTask(GroupSettingActivity activity, 
			FileLocation location, String text){
		this.activity = activity;
		this.text = text;
		this.location = location;
	}
	
	@Override
	public void execute() {
		ResultCode code = null;
		try {
			code = activity.application.sendCommand(
					GroupSettingActivity.groupEntity.size,
					location, text);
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
			msg.what = 7;
			msg.obj = code;
			activity.handler9.sendMessage(msg);
		}
	}

}
