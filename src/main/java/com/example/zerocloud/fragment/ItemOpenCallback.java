/*
 * Opens a cloud folder for the list fragment: it loads the subfolders, then the files, and on
 * success makes the folder currentFolder and sends what 5 to uiHandler. If either load returns
 * anything other than SUCCESS, it sends what -1 with that ResultCode as obj.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class ItemOpenCallback implements Task {
	final Fragment_list listFragment;
	final Folder folderItem;
	
	ItemOpenCallback(Fragment_list fragment, Folder folder){
		this.listFragment = fragment;
		this.folderItem = folder;
	}
	
	@Override
	public void execute() {
		ResultCode value;
		try {
			value = folderItem.loadSubFolders();
			if (value != ResultCode.SUCCESS) {
				Message m = new Message();
				m.obj = value;
				m.what = -1;
				listFragment.uiHandler.sendMessage(m);
			} else {
				// Reset to null so that an exception from loadFiles, caught just below, ends in
				// the failure branch with a null obj.
				value = null;
				try {
					value = folderItem.loadFiles();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (value != ResultCode.SUCCESS) {
					Message m = new Message();
					m.obj = value;
					m.what = -1;
					listFragment.uiHandler.sendMessage(m);
				} else {
					// A new FileItem is built for each opening, and currentFolder is replaced only
					// after both loads succeed.
					listFragment.currentFolder = new FileItem();
					listFragment.currentFolder.folder = folderItem;
					listFragment.currentFolder.setChecked(false);
					listFragment.currentFolder.folder.fileId = folderItem.fileId;
					listFragment.currentFolder.folder.name = folderItem.name;
					listFragment.currentFolder.name = folderItem.name;
					listFragment.currentFolder.modified = folderItem.modified;

					Message m = new Message();
					m.what = 5;
					listFragment.uiHandler.sendMessage(m);
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();

			// An unexpected exception posts -1, the failure code, and leaves currentFolder
			// unchanged.
			Message m = new Message();
			m.what = -1;
			listFragment.uiHandler.sendMessage(m);

		}	
	}		

}
