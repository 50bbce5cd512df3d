/*
 * Asks the server for the group image's timestamp and posts 14 on success, where
 * GroupSettingHandler compares it with the stored image's time to decide whether to fetch the
 * image again.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.message.TimestampPacket;
import com.example.zerocloud.core.result.ResultCode;

class LoadGroupAvatarTask implements Task {

    final GroupSettingActivity activity;

    LoadGroupAvatarTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Stored on the activity, not sent in the message: handler cases 14 and 0 both read
        // TimePacket.time from this field.
        this.activity.TimePacket = new TimestampPacket(
                GroupSettingActivity.groupEntity.size);
        ResultCode result = null;
        try {
            result = this.activity.application.getServer().getGroupImageTime(this.activity.TimePacket);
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
            message.what = 14;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        }
    }
}
