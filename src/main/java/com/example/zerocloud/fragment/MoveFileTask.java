/*
 * Moves one FileEntry into a target folder through fileLoader.moveFile and posts the outcome.
 * Success sends what 4, which rebuilds the list. A failure or an exception sends what -1 with the
 * code.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class MoveFileTask implements Task {
     final Fragment_list fragment;
     final Folder folder;
     final FileEntry item;

    MoveFileTask(final  Fragment_list bo,final  FileEntry fileEntry,final  Folder folder2) {
        this.fragment = bo;
        this.item = fileEntry;
        this.folder = folder2;
    }

    @Override
    public void execute() {
        // If moveFile throws, r stays null and the failure message carries a null obj.
        ResultCode r = null;
        try {
            r = this.fragment.fileLoader.moveFile(this.item, this.folder);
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
