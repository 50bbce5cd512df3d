/*
 * Sends one notification request to the server and posts the outcome to activity.handler: what 2
 * on success, or what -1 with the code otherwise.
 */
package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.message.NamedItemsRequest;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class PushSendTask implements Task {
	final NamedItemsRequest request;
	final FuncPushNotifyActivity activity;
	PushSendTask(FuncPushNotifyActivity activity, NamedItemsRequest request)
	{
		this.activity = activity;
		this.request = request;
	}
	@Override
    public void execute() {
        ResultCode resultCode = null;
        try {
            resultCode = activity.app.getServer().sendNotification(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves the code null, which counts as a failure here.
        if (resultCode != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = resultCode;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            // Code 2 rather than 1 makes the handler show a send-success toast instead of
            // replacing the group list.
            msg.what = 2;
            msg.obj = resultCode;
            activity.handler.sendMessage(msg);
        }
    }

}
