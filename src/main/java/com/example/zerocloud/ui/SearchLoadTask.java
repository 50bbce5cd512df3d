/*
 * Loads one folder's subfolders and then its files, and on success wraps it in a new FileItem on
 * the activity before posting 1. A failure in either step posts -1 with that step's ResultCode, or
 * null if it threw. Posting comes last, so the handler reads a fully built entity.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;

class SearchLoadTask implements Task {
    final SearchActivity activity;
    final Folder entry;

    SearchLoadTask(SearchActivity activity, Folder entry) {
        this.activity = activity;
        this.entry = entry;
    }
    @Override
    public void execute() {
        ResultCode result = null;
        try {
            // A thrown exception leaves result null, which counts as a failure below.
            result = entry.loadSubFolders();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        // Files are only loaded after the subfolders load succeeds.
        if (result != ResultCode.SUCCESS) {
            final Message msg = new Message();
            msg.obj = result;
            msg.what = -1;
            activity.handler.sendMessage(msg);
        } else {
            // Reset so that an exception from loadFiles is not mistaken for the earlier SUCCESS.
            result = null;
            try {
                result = entry.loadFiles();
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            if (result != ResultCode.SUCCESS) {
                final Message msg = new Message();
                msg.obj = result;
                msg.what = -1;
                activity.handler.sendMessage(msg);
            } else {
                // The wrapper points at entry itself, so the fileId and name assignments on its
                // folder leave the values unchanged. The wrapper's own name and modified time are
                // copied from the folder.
                activity.entity = new FileItem();
                activity.entity.folder = entry;
                activity.entity.setFile(false);
                activity.entity.folder.fileId = entry.fileId;
                activity.entity.folder.name = entry.name;
                activity.entity.name = entry.name;
                activity.entity.modified = entry.modified;
                final Message msg = new Message();
                msg.what = 1;
                // Message 1 carries no obj; SearchHandler casts null and then calls loadEntity.
                activity.handler.sendMessage(msg);
            }
        }
    }
}
