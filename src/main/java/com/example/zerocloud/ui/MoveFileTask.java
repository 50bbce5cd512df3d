/*
 * Worker task that loads a folder's subfolders and then its files. Only when both loads succeed
 * does it point the dialog's currentFolder at a new FileItem for that folder and post what 1; any
 * failure posts -1 with the code.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.model.Folder;

class MoveFileTask implements Task {

	final MoveFileDialog dialog;
	final Folder fileRequest;
	
	MoveFileTask(MoveFileDialog dialog, Folder fileRequest) {
		this.dialog = dialog;
		this.fileRequest = fileRequest;
	}
	
	@Override
	public void execute() {
		ResultCode resultCode = null;
		try {
			resultCode = fileRequest.loadSubFolders();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Files are loaded only after the subfolders load succeeds, so any failure produces a
		// single -1 message.
		if (resultCode != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.obj = resultCode;
			msg.what = -1;
			dialog.handler.sendMessage(msg);
		} else {
			
			// The code is reset so that an exception in loadFiles is seen as null rather than as
			// the earlier SUCCESS.
			resultCode = null;
			try {
				resultCode = fileRequest.loadFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (resultCode != ResultCode.SUCCESS) {
				Message msg = new Message();
				msg.obj = resultCode;
				msg.what = -1;
				dialog.handler.sendMessage(msg);
			} else {
				// A new FileItem wraps the loaded Folder, is marked as not a file, and copies the
				// folder's name and modified time for the refreshed list.
				dialog.currentFolder = new FileItem();
				dialog.currentFolder.folder = fileRequest;
				dialog.currentFolder.setFile(false);
				dialog.currentFolder.folder.fileId = fileRequest.fileId;
				dialog.currentFolder.folder.name = fileRequest.name;
				dialog.currentFolder.name = fileRequest.name;
				dialog.currentFolder.modified = fileRequest.modified;
				Message msg = new Message();
				msg.what = 1;
				dialog.handler.sendMessage(msg);
			}
		}
	}

}
