/*
 * Deletes one folder on the server and, on success, drops it from the current folder's subFolders.
 * It then posts what 0, which MessageHandler counts as one finished step of a delete batch.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class DeleteFolderTask implements Task {
     final Fragment_list fragment;
     final Folder folder;

    DeleteFolderTask( Fragment_list bo,  Folder folder2) {
        this.fragment = bo;
        this.folder = folder2;
    }

    @Override
    public void execute() {
        ResultCode r = null;
        try {
            r = this.fragment.fileLoader.deleteFolder(this.folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure or exception the message is what -1, so MessageHandler closes the loading
        // dialog and deleteProgress does not advance.
        if (r != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.obj = r;
            msg.what = -1;
            this.fragment.uiHandler.sendMessage(msg);
            return;
        }
        // The local list changes only after the server reports success, so a failed delete leaves
        // it as it was.
        this.fragment.currentFolder.folder.subFolders.remove(this.folder);
        Message msg2 = new Message();
        msg2.what = 0;
        this.fragment.uiHandler.sendMessage(msg2);
    }
}
