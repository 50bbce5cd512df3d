/*
 * Sends a receipt notification for activity.groupDetail through the server. It posts what 3 to
 * handler8 on success, or -1 otherwise, including when an exception leaves the code null.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class GroupMessageSendTask implements Task{
	final GroupMessageActivity activity;
	GroupMessageSendTask(GroupMessageActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void execute() {
		ResultCode code = null;
		try {
			code = activity.dataManager.getServer().receiptNotification(activity.groupDetail);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(code!=ResultCode.SUCCESS){
			Message msg = new Message();
			msg.obj = code;
			msg.what = -1;
			activity.handler8.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.obj = code;
			msg.what = 3;
			activity.handler8.sendMessage(msg);
		}
	}

}
