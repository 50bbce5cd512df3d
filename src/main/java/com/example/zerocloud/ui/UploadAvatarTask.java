/*
 * Uploads new group image bytes, wrapped in a DataChunk for the current group, and posts 10 on
 * success, where GroupSettingHandler shows and stores the new image.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.message.DataChunk;
import com.example.zerocloud.core.result.ResultCode;

class UploadAvatarTask implements Task {

    final GroupSettingActivity activity;
    final byte[] imageBytes;

    UploadAvatarTask(GroupSettingActivity activity, byte[] imageBytes) {
        this.activity = activity;
        this.imageBytes = imageBytes;
    }

    @Override
    public void execute() {
        // Only these bytes go to the server; handler case 10 stores activity.photoBytes and shows
        // photoBitmapTemp, so the caller must set those fields to the same image.
        DataChunk chunk = new DataChunk(
                GroupSettingActivity.groupEntity.getSize(), this.imageBytes);
        ResultCode result = null;
        try {
            result = this.activity.currentUser3.setGroupImage(chunk);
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
            message.what = 10;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        }
    }
}
