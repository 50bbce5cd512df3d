/*
 * Asks the server for the notification list, passing activity.task, whose items are read
 * afterwards. It then posts the outcome to activity.handler: what 1 on success, or what -1 with
 * the code otherwise. An exception leaves the code null, which also takes the -1 path.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class FuncHistoryLoader implements Task {
	final FuncHistoryNotifyActivity activity;
	FuncHistoryLoader(FuncHistoryNotifyActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void execute() {
		ResultCode resultCode = null;
		try {
			resultCode=activity.app.getServer().getNotificationList(activity.task);
		} catch (Exception e) {
            e.printStackTrace();
        }
		// A reply that could not be read whole leaves no items, so it counts as a failure.
		if (resultCode == ResultCode.SUCCESS && activity.task.getItems() == null)
			resultCode = ResultCode.ERROR;
		if (resultCode == ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = resultCode;
			activity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = resultCode;
			activity.handler.sendMessage(msg);
		}
	}

}
