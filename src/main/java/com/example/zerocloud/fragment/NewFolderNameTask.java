/*
 * Finds a default name not yet used in the current folder and stores a fresh Folder with it in
 * currentFolderNode. It then posts what 9 so MessageHandler opens the new-folder dialog.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.model.Folder;
import com.example.zerocloud.ui.Task;

class NewFolderNameTask implements Task {
     final Fragment_list fragment;

    NewFolderNameTask( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public void execute() {
        // pick the first default folder name not yet used in the current folder
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            // Each try builds a new node with the current folder as parent, which contains then
            // compares against childFolders.
            this.fragment.currentFolderNode = new Folder(this.fragment.appContext);
            this.fragment.currentFolderNode.parent = this.fragment.currentFolder.folder;
            // Names are tried in order, plain first and then with " (1)", " (2)" and so on. If the
            // plain name and " (1)" both exist, i = 2 is used. If every candidate were taken, the
            // loop would end with no message.
            if (i == 0) {
                this.fragment.currentFolderNode.name = "新建文件夹";
            } else {
                Folder folder = this.fragment.currentFolderNode;
                folder.name = "新建文件夹 (" + i + ")";
            }
            if (!this.fragment.childFolders.contains(this.fragment.currentFolderNode)) {
                Message msg = new Message();
                msg.what = 9;
                this.fragment.uiHandler.sendMessage(msg);
                return;
            }
        }
    }
}
