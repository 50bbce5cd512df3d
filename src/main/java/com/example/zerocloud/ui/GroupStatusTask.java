/*
 * Calls loadGroup with the current group's size value and posts the result to
 * GroupSettingActivity's handler: -1 on failure, 11 on success, where the handler copies
 * application.group into groupEntity.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

/**
 * Reloads the current group's details; success makes the handler show them again.
 */
class GroupStatusTask implements Task {

    final GroupSettingActivity activity;

    GroupStatusTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // An exception leaves this null, which counts as failure and reaches the handler as -1
        // with a null result.
        ResultCode result = null;
        try {
            result = this.activity.application.loadGroup(GroupSettingActivity.groupEntity.size);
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
            message.what = 11;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        }
    }
}
