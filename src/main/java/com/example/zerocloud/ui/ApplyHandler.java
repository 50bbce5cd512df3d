/*
 * Runs on the Looper of the thread that creates it and applies results posted by the apply tasks.
 * A what of -1 hands the result code to the activity's error handling. A what of 1 or 2 removes
 * the handled entry from groupMessages, shows an agree or refuse toast, closes the activity and
 * queues a reload on the group fragment.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.media.ToastUtil;

class ApplyHandler extends Handler{
	final ApplyActivity activity;
	ApplyHandler(ApplyActivity activity){
		super();
		this.activity = activity;
	}
	
	public void handleMessage(Message msg){
		ResultCode code = (ResultCode)msg.obj;
		switch(msg.what){
		case -1:
			activity.handleErrorCode(code,activity);
			break;
		case 1:
			// This removal relies on messagePosition still pointing at the handled entry.
			activity.groupMessages.remove(activity.messagePosition);
			ToastUtil.show(activity.getApplicationContext(), "同意加入");
			activity.finish();
			Fragment_group.instance.queueLoadTask();
			break;
		case 2:
			activity.groupMessages.remove(activity.messagePosition);
			ToastUtil.show(activity.getApplicationContext(), "拒绝加入");
			activity.finish();
			Fragment_group.instance.queueLoadTask();
			break;
		}
	}
}
