/*
 * Runs fileLoader.moveFolder for a source and a target folder and reports the outcome to the
 * fragment's uiHandler. A non-success result goes out as what -1 with the code in obj. Success
 * goes out as what 4, which MessageHandler answers by rebuilding the file list.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

/**
 * Moves the source folder into the target folder on the server.
 */
class CopyFolderTask implements Task {
     final Fragment_list fragment;
     final Folder source;
     final Folder target;

    CopyFolderTask( Fragment_list bo,  Folder folder,  Folder folder2) {
        this.fragment = bo;
        this.source = folder;
        this.target = folder2;
    }

    @Override
    public void execute() {
        // r stays null if moveFolder throws, so an exception takes the same failure path and is
        // sent with a null obj.
        ResultCode r = null;
        try {
            r = this.fragment.fileLoader.moveFolder(this.source, this.target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (r != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.obj = r;
            msg.what = -1;
            this.fragment.uiHandler.sendMessage(msg);
            return;
        }
        Message msg2 = new Message();
        msg2.what = 4;
        this.fragment.uiHandler.sendMessage(msg2);
    }
}
