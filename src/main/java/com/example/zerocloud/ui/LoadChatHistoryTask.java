/*
 * Runs syncGroupMessages for the current group between createDate and currentDate and posts 3 on
 * success, where GroupSettingHandler reloads files and records currentDate as the group's time.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.type.GroupState;

class LoadChatHistoryTask implements Task {

    final GroupSettingActivity activity;

    LoadChatHistoryTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Unlike the sibling tasks there is no try/catch here, so an exception from this call
        // propagates out of execute instead of reaching the handler.
        ResultCode result = this.activity.application.syncGroupMessages(
                GroupSettingActivity.groupEntity.size,
                this.activity.createDate,
                this.activity.currentDate, 0L, 1000L, GroupState.startTime,
                true);
        if (result != ResultCode.SUCCESS) {
            Message message = new Message();
            message.what = -1;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 3;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        }
    }
}
