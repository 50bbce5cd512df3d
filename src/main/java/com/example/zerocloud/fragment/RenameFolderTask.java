/*
 * Renames a folder through fileLoader. On success it sets the local folder's name and posts what
 * 3, so the list rebuilds and any open search reruns. A failure or an exception posts what -1.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class RenameFolderTask implements Task {
     final Fragment_list fragment;
     final Folder folder;
     final String name;

    RenameFolderTask( Fragment_list bo,  String str,  Folder folder2) {
        this.fragment = bo;
        this.name = str;
        this.folder = folder2;
    }

    @Override
    public void execute() {
        ResultCode r = null;
        try {
            r = this.fragment.fileLoader.renameFolder(this.folder, this.name);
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
        // The local name changes only after the server reports success, so a failed rename leaves
        // the shown name as it was.
        this.folder.name = this.name;
        Message msg2 = new Message();
        msg2.what = 3;
        this.fragment.uiHandler.sendMessage(msg2);
    }
}
