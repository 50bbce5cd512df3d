/*
 * Sends moveFileRecord for the current group with the MemberRole for roleIndex, and always posts
 * message 9 with the index in arg1, whatever the outcome.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.type.MemberRole;

class SetMemberRoleTask implements Task {

    final GroupSettingActivity activity;
    final int roleIndex;

    SetMemberRoleTask(GroupSettingActivity activity, int roleIndex) {
        this.activity = activity;
        this.roleIndex = roleIndex;
    }

    @Override
    public void execute() {
        ResultCode result = null;
        try {
            result = this.activity.application.moveFileRecord(GroupSettingActivity.groupEntity.size,
                    MemberRole.fromIndex(this.roleIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // There is no -1 path: handler case 9 checks the result itself and restores the type label
        // on failure, including the null left by an exception.
        Message message = new Message();
        message.what = 9;
        message.arg1 = this.roleIndex;
        message.obj = result;
        this.activity.handler.sendMessage(message);
    }
}
