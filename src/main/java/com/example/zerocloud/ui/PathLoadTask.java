/*
 * Loads the drive root for the path chooser. A new Folder built from appData is stored in the
 * static selectedPath, and its subfolders and then its files are loaded. A step that throws or
 * does not return SUCCESS posts what -1 to handler4. On success rootPathNode is built around that
 * folder and what 0 makes the handler show the root.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;

class PathLoadTask implements Task {
	final ChoicePathActivity activity;

	PathLoadTask(ChoicePathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		ResultCode res = null;
		ChoicePathActivity.selectedPath = new Folder(activity.appData);
		try {
			res = ChoicePathActivity.selectedPath.loadSubFolders();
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
				res = ChoicePathActivity.selectedPath.loadFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (res != ResultCode.SUCCESS) {
				Message msg = new Message();
				msg.obj = res;
				msg.what = -1;
				activity.handler4.sendMessage(msg);
			} else {
				activity.rootPathNode = new FileItem();
				activity.rootPathNode.folder = ChoicePathActivity.selectedPath;
				activity.rootPathNode.setFile(false);
				activity.rootPathNode.folder.fileId = 0;
				activity.rootPathNode.folder.name = "云盘";
				// rootPathNode.folder is selectedPath itself, so this reads back the name set on
				// the line above, not a value from the load.
				activity.rootPathNode.name = ChoicePathActivity.selectedPath.name;
				activity.rootPathNode.modified = ChoicePathActivity.selectedPath.modified;
				Message msg = new Message();
				msg.what = 0;
				activity.handler4.sendMessage(msg);
			}
		}
	}
}
