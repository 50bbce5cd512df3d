/*
 * Downloads the group's big image into a fresh FileContentPacket and reports the outcome to
 * GroupSettingHandler; on success, message 0 makes the handler show, save and store the bytes.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.message.FileContentPacket;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.ImageSize;

class GroupInfoLoadTask implements Task {

    final GroupSettingActivity activity;

    GroupInfoLoadTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // The packet is stored on the activity before the request, because handler case 0 reads
        // groupDetail.content from this field, not from the message.
        this.activity.groupDetail = new FileContentPacket(
                GroupSettingActivity.groupEntity.getSize(), ImageSize.Big);
        ResultCode result = null;
        try {
            result = this.activity.currentUser3.getGroupImage(this.activity.groupDetail);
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
            message.what = 0;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        }
    }
}
