/*
 * Sends sendRecordRequest for the current group, keyed by groupEntity.size, and posts 12 on
 * success; GroupSettingHandler then closes this screen and the chat screen and reloads the group
 * list.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class DissolveGroupTask implements Task {

    final GroupSettingActivity activity;

    DissolveGroupTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Left null when the call throws, and that null takes the -1 path.
        ResultCode result = null;
        try {
            result = this.activity.application.sendRecordRequest(GroupSettingActivity.groupEntity.size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != ResultCode.SUCCESS) {
            Message message = new Message();
            message.what = -1;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 12;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        }
    }
}
