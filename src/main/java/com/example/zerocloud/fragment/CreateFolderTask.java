/*
 * Asks fileLoader to create currentFolderNode inside the current folder and posts the outcome to
 * uiHandler. what 1 makes MessageHandler rebuild the list; what -1 reports a failure.
 * currentFolderNode must already hold the new folder's name and parent.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class CreateFolderTask implements Task {
     final Fragment_list fragment;

    CreateFolderTask( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public void execute() {
        // If createFolder throws, r stays null and the failure message is sent with a null obj.
        ResultCode r = null;
        try {
            r = this.fragment.fileLoader.createFolder(this.fragment.currentFolder.folder, this.fragment.currentFolderNode);
        } catch (Exception msg) {
            msg.printStackTrace();
        }
        if (r == ResultCode.SUCCESS) {
            Message msg2 = new Message();
            msg2.what = 1;
            this.fragment.uiHandler.sendMessage(msg2);
            return;
        }
        // The result code goes with the failure, so the handler shows why.
        Message msg3 = new Message();
        msg3.obj = r;
        msg3.what = -1;
        this.fragment.uiHandler.sendMessage(msg3);
    }
}
