package com.example.zerocloud.ui.func;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class PushLoadTask implements Task {
    final FuncPushNotifyActivity activity;

    PushLoadTask(FuncPushNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ResultCode resultCode = null;
        try {
            resultCode = activity.app.getServer().getNotificationGroupList(activity.task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null code from a caught exception also goes to -1. On 1 the handler reads
        // activity.task.items, so the task must hold them by then.
        if (resultCode != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = resultCode;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = resultCode;
            activity.handler.sendMessage(msg);
        }
    }
}
