/*
 * Loads the files of the list fragment's root node and reports the result to its uiHandler. On
 * failure it sends what -1 with the ResultCode as obj. On success it sets the shared static
 * currentItem and the fragment's currentFolder to a FileItem wrapping the root, then sends what 7.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class CloudFolderCallback implements Task {

	final Fragment_list listFragment;
	CloudFolderCallback(Fragment_list fragment_list) {
		this.listFragment = fragment_list;
	}

	@Override
	public void execute() {
		// Starts as null, so an exception from loadFiles falls into the failure branch and sends a
		// null obj.
		ResultCode value = null;
		try {
			value = listFragment.rootNode.loadFiles();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (value != ResultCode.SUCCESS) {
			Message m = new Message();
			m.obj = value;
			m.what = -1;
			listFragment.uiHandler.sendMessage(m);
		} else {
			Fragment_list.currentItem = new FileItem();
			Fragment_list.currentItem.folder = listFragment.rootNode;
			Fragment_list.currentItem.setChecked(false);
			Fragment_list.currentItem.folder.fileId = 0L;
			// The root folder's display name is fixed, but the item's name takes the server's name.
			Fragment_list.currentItem.folder.name = "云盘";
			Fragment_list.currentItem.name = listFragment.rootNode.name;
			Fragment_list.currentItem.modified = listFragment.rootNode.modified;
			listFragment.currentFolder = Fragment_list.currentItem;

			Message m = new Message();
			m.what = 7;
			listFragment.uiHandler.sendMessage(m);
		}		
	}
}
