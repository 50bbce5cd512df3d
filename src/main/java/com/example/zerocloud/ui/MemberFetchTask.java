/*
 * Sends setRemark with the current group's size value and the given name; on success, handler case
 * 8 toasts, reloads the group list and starts a chat sync.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class MemberFetchTask implements Task {

    final GroupSettingActivity activity;
    final String name;

    MemberFetchTask(GroupSettingActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void execute() {
        ResultCode result = null;
        try {
            result = this.activity.application.setRemark(GroupSettingActivity.groupEntity.size, this.name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any non-SUCCESS result, including the null left after an exception, goes to the shared
        // -1 error case.
        if (result != ResultCode.SUCCESS) {
            Message message = new Message();
            message.what = -1;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 8;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        }
    }
}
