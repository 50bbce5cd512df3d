/*
 * A background task that reloads the current group's record and reports the outcome to the chat
 * handler.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

/**
 * 重新读取当前群的资料（群名改变后刷新标题），成功为 what 3，失败为 what 4。
 */
class LoadRecordTask implements Task {

	final ChatActivity activity;

	LoadRecordTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		ResultCode code = null;
		try {
			code = activity.dataManager.loadGroup(activity.group.size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		// An exception leaves code null, which becomes what 4 with a null obj.
		msg.what = code == ResultCode.SUCCESS ? 3 : 4;
		msg.obj = code;
		activity.mHandler.sendMessage(msg);
	}
}
