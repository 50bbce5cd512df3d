/*
 * Acts on history-screen results by code: 1 stores and shows the task's items, 2 refreshes the
 * adapter, 3 only prints a line, and -1 passes the result code to handleErrorCode. Other codes are
 * ignored.
 */
package com.example.zerocloud.ui.func;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class HistoryHandler extends Handler {
	final FuncHistoryNotifyActivity activity;
	HistoryHandler(FuncHistoryNotifyActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		ResultCode resultCode = (ResultCode) msg.obj;
		switch (msg.what) {
		case 1:
			activity.historyList = activity.task.getItems();
			activity.showHistory(activity.historyList);
			break;
		case 2:
			activity.adapter.notifyDataSetChanged();
			break;
		case 3:
			System.out.println("发送回执成功");
			break;
		case -1:
			activity.handleErrorCode(resultCode, activity);
			break;
		}

	}
}
