/*
 * Builds a new root Folder from appContext, stores it in rootNode and loads its subfolders.
 * Success sends what 12, which makes MessageHandler call loadStorageInfo; failure sends what -1
 * with the code.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class CreateRootFolderTask implements Task {
     final Fragment_list fragment;

    CreateRootFolderTask( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public void execute() {
        // rootNode is replaced before loading, so after a failed load the fragment keeps a root
        // whose subfolders may not be loaded.
        this.fragment.rootNode = new Folder(this.fragment.appContext);
        ResultCode r = null;
        try {
            r = this.fragment.rootNode.loadSubFolders();
        } catch (Exception msg) {
            msg.printStackTrace();
        }
        if (r != ResultCode.SUCCESS) {
            Message msg2 = new Message();
            msg2.obj = r;
            msg2.what = -1;
            this.fragment.uiHandler.sendMessage(msg2);
            return;
        }
        Message msg3 = new Message();
        msg3.obj = r;
        msg3.what = 12;
        this.fragment.uiHandler.sendMessage(msg3);
    }
}
