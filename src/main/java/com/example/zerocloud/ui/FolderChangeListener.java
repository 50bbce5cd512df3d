/*
 * Reacts to a folder picked in the path bar by loading that folder's contents into the move
 * dialog.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.bean.FileItem;

class FolderChangeListener implements PathSelectListener {

	final MoveFileDialog dialog;
	
	FolderChangeListener(MoveFileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onPathSelected(FileItem fileItem) {
		dialog.loadFiles(fileItem.folder);	
	}

}
