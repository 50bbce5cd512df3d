/*
 * Loads one folder's subfolders and then its files, stopping at the first step that does not
 * return SUCCESS, and reports through the activity's handler4. A thrown exception leaves the
 * result null, which counts as failure and is sent as what -1 with that null code. On success the
 * folder is wrapped in a fresh FileItem that becomes the current node, and what 3 makes the
 * handler refill the list from it.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;

class CreateFolderTask implements Task {
	final ChoicePathActivity activity;
	final Folder result;

	CreateFolderTask(ChoicePathActivity activity, Folder folder) {
		this.activity = activity;
		result = folder;
	}

	@Override
	public void execute() {
		ResultCode res = null;
		try {
			res = result.loadSubFolders();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (res != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.obj = res;
			msg.what = -1;
			activity.handler4.sendMessage(msg);
		} else {
			res = null;
			try {
				res = result.loadFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (res != ResultCode.SUCCESS) {
				Message msg = new Message();
				msg.obj = res;
				msg.what = -1;
				activity.handler4.sendMessage(msg);
			} else {
				activity.currentPathNode = new FileItem();
				activity.currentPathNode.folder = result;
				activity.currentPathNode.setFile(false);
				activity.currentPathNode.folder.fileId = result.fileId;
				activity.currentPathNode.folder.name = result.name;
				activity.currentPathNode.name = result.name;
				activity.currentPathNode.modified = result.modified;
				Message msg = new Message();
				msg.what = 3;
				activity.handler4.sendMessage(msg);
			}
		}
	}
}
