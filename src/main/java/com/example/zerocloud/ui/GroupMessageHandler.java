/*
 * Receives results posted to handler8 for the group message screen. A what of -1 goes to the
 * activity's error handling, and 3, the receipt success, only prints a console line.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class GroupMessageHandler extends Handler{
	final GroupMessageActivity activity;
	GroupMessageHandler(GroupMessageActivity activity){
		super();
		this.activity = activity;
	}
	
	public void handleMessage(Message msg){
		ResultCode code = (ResultCode)msg.obj;
		switch(msg.what){
		case -1:
			activity.handleErrorCode(code, activity);
			break;
		case 3:
			System.out.println("发送回执成功");
			break;
		}
	}
}
