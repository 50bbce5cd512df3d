/*
 * Builds a GroupInfoPacket2 from userInfo's serial, stores it in folderState and fills it through
 * getUserInfoData. The outcome is then posted to uiHandler: what 6 on success, what -1 with the
 * code otherwise.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.message.GroupInfoPacket2;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class SessionTask implements Task {
    final Fragment_list fragment;

    SessionTask(Fragment_list fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public void execute() {
        Fragment_list fragment_list = this.fragment;
        // folderState is replaced before the request, so it holds the new packet even when the
        // request fails.
        fragment_list.folderState = new GroupInfoPacket2(fragment_list.userInfo.serial);
        ResultCode r = null;
        try {
            r = fragment_list.userInfo.getUserInfoData(fragment_list.folderState);

        } catch (Exception msg) {
            msg.printStackTrace();
        }
        if (r != ResultCode.SUCCESS) {
            Message msg2 = new Message();
            msg2.what = -1;
            msg2.obj = r;
            this.fragment.uiHandler.sendMessage(msg2);
        } else {
            Message msg3 = new Message();
            // MessageHandler has no case for 6, so this message reaches its default branch.
            msg3.what = 6;
            msg3.obj = r;
            this.fragment.uiHandler.sendMessage(msg3);
        }
    }
}
