/*
 * Deletes one FileEntry through fileLoader, removes it from the current folder's files on success,
 * and posts what 0 so MessageHandler advances the delete count. A failure posts what -1 with the
 * code.
 */
package com.example.zerocloud.fragment;

import android.os.Message;
import android.util.Log;

import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class DeleteItemTask implements Task {
     final Fragment_list fragment;
     final FileEntry item;

    DeleteItemTask( Fragment_list bo,  FileEntry fileEntry) {
        this.fragment = bo;
        this.item = fileEntry;
    }

    @Override
    public void execute() {
        ResultCode r = null;
        try {
            r = this.fragment.fileLoader.deleteFile(this.item);

        } catch (Exception e) {
            // On an exception, the stack trace and a log line with the file's name are written; r
            // stays null and the failure path follows.
            e.printStackTrace();
            Log.i("abc", "-----删除异常  - " + item.name);
        }
        if (r != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.obj = r;
            msg.what = -1;
            this.fragment.uiHandler.sendMessage(msg);
            return;
        }
        // The entry is removed only after the server confirms, and the list is rebuilt once
        // deleteProgress reaches deleteTotal.
        this.fragment.currentFolder.folder.files.remove(this.item);
        Message msg2 = new Message();
        msg2.what = 0;
        this.fragment.uiHandler.sendMessage(msg2);
    }
}
