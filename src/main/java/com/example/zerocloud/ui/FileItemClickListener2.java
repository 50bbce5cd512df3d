/*
 * Handles taps in the move dialog's list: a tapped file is ignored, while a tapped folder becomes
 * the current folder, has its contents loaded and is added to the path bar.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.bean.FileItem;

class FileItemClickListener2 implements AdapterView.OnItemClickListener {

	final MoveFileDialog dialog;
	
	FileItemClickListener2(MoveFileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FileItem fileItem = (FileItem) dialog.sortedFiles.get(position);
		if (fileItem.isFile()) {
		} else {
			dialog.currentFolder = fileItem;
			// The tapped position is saved in scrollPosition before the list is replaced by the
			// folder's contents.
			dialog.scrollPosition = position;
			dialog.loadFiles(fileItem.folder);
			dialog.pathItems.add(fileItem);
			dialog.showPathItem(fileItem);
		}
	}

}
