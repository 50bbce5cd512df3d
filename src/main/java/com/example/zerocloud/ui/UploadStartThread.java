/*
 * Copies a loaded Folder into SendYunFileActivity on a worker thread. It sets subFolders and
 * files, builds a folder FileItem that wraps the Folder, and then posts what 0 so the list is
 * redrawn on the handler's thread.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.model.Folder;

class UploadStartThread extends Thread
{
	final Folder transfer;
	final SendYunFileActivity activity;
	UploadStartThread(SendYunFileActivity activity, Folder transfer)
	{
		this.activity = activity;
		this.transfer = transfer;
	}
	
	@Override
	public void run()
	{
        // These activity fields are written on this thread and read by the handler only after the
        // message below is posted.
        activity.subFolders = transfer.subFolders;
		activity.files = transfer.files;
		activity.fileItem = new FileItem();
		activity.fileItem.folder = transfer;
		activity.fileItem.setFile(false);
		activity.fileItem.folder.name = transfer.name;
		activity.fileItem.folder.fileId = transfer.fileId;
		activity.fileItem.name = transfer.name;
		activity.fileItem.modified = transfer.modified;
		activity.fileItem.folder.subFolders = activity.subFolders;
		activity.fileItem.folder.files = activity.files;
	
		// what = 0 makes SendHandler redraw the list.
		Message msg = new Message();
		msg.what = 0;
		activity.handler.sendMessage(msg);
	}
}
