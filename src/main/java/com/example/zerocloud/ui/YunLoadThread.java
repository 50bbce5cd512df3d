/*
 * Background thread that loads the cloud root folder for SendYunFileActivity. It loads the
 * subfolders, then the files, then builds the root FileItem. A failure in either load posts -1
 * with that ResultCode, or null if the load threw. Success publishes the lists, the root item and
 * the current item on the activity, then posts 7.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;

class YunLoadThread extends Thread {
    final SendYunFileActivity owner;

    YunLoadThread(SendYunFileActivity owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        ResultCode result = null;
        // The new Folder is stored on the activity before loading, so it replaces any earlier root
        // even when the load fails.
        owner.rootFolder = new Folder(owner.client);
        try {
            result = owner.rootFolder.loadSubFolders();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        // Files are only loaded after the subfolder load succeeds.
        if (result != ResultCode.SUCCESS) {
            final Message msg = new Message();
            msg.obj = result;
            msg.what = -1;
            owner.handler.sendMessage(msg);
        } else {
            // Reset so that an exception from loadFiles is not taken as the earlier SUCCESS.
            result = null;
            try {
                result = owner.rootFolder.loadFiles();
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            if (result != ResultCode.SUCCESS) {
                final Message msg = new Message();
                msg.obj = result;
                msg.what = -1;
                owner.handler.sendMessage(msg);
            } else {
                // The activity's lists are the same objects the root folder holds, not copies.
                owner.subFolders = owner.rootFolder.subFolders;
                owner.files = owner.rootFolder.files;
                owner.rootItem = new FileItem();
                // rootItem wraps the folder just loaded and gives it id 0 and a fixed name.
                owner.rootItem.folder = owner.rootFolder;
                owner.rootItem.setFile(false);
                owner.rootItem.folder.fileId = 0L;
                owner.rootItem.folder.name = "根目录";
                // rootItem.folder is rootFolder, so this reads the fixed name just set on the line
                // above.
                owner.rootItem.name = owner.rootFolder.name;
                owner.rootItem.modified = owner.rootFolder.modified;
                // These assign the root folder's own lists back to it, so they change nothing.
                owner.rootItem.folder.subFolders = owner.subFolders;
                owner.rootItem.folder.files = owner.files;
                // Browsing starts at the root, and message 7 is posted only after all fields are
                // set.
                owner.currentItem = owner.rootItem;
                final Message msg = new Message();
                msg.what = 7;
                owner.handler.sendMessage(msg);
            }
        }
    }
}
