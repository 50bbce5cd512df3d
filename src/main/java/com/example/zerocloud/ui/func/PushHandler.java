/*
 * Acts on push-screen results by code: 1 stores the task's items as groupList and shows them as
 * groups, 2 shows a toast saying the send succeeded, and -1 passes the result code to the
 * activity's error handling. Other codes are ignored.
 */
package com.example.zerocloud.ui.func;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ToastUtil;

class PushHandler extends Handler {
    final FuncPushNotifyActivity activity;

    PushHandler(FuncPushNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ResultCode resultCode = (ResultCode) msg.obj;
        switch (msg.what) {
            case 1:
                activity.groupList = activity.task.items;
                activity.showGroups(activity.groupList);
                break;
            case 2:
                ToastUtil.show(activity.getApplicationContext(), "发送成功");
                break;
            case -1:
                activity.handleErrorCode(resultCode, activity);
                break;
        }

    }
}
