/*
 * Applies a rename from the dialog. An empty name is rejected. Otherwise the adapter's extension
 * is appended, and the parent's file list or subfolder list is checked for a clash. The fragment
 * is then asked to rename the file or folder node, and the dialog closes. On a clash the dialog
 * stays open.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.media.ModelConverter;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;

// 重命名编辑框的监听
class RenameClickListener implements View.OnClickListener {
	final FileListAdapter2 adapter;
	final int position;

	RenameClickListener(FileListAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String newName = adapter.renameEdit.getText().toString();
		// The empty check runs before the extension is added, so a name that would consist only of
		// the extension is rejected.
		if (newName.equals("")) {
			ToastUtil.show(adapter.context, "名称不能为空");
		} else {
			// For example, if the field holds "report" and the extension is ".txt", the name
			// checked and sent is "report.txt".
			newName += adapter.extension;
			if (((FileItem) adapter.dataList.get(position)).isFile) {
				FileEntry oldEntry = ModelConverter.unwrapChat((FileItem) adapter.dataList
						.get(position));
				// This copy carries the new name only so that contains can ask whether the parent
				// already lists an equal entry. The copy is never stored or passed on.
				FileEntry entry = new FileEntry();
				entry.modified = oldEntry.modified;
				entry.extension = oldEntry.extension;
				entry.fileId = oldEntry.fileId;
				entry.uploadTime = oldEntry.uploadTime;
				entry.parent = oldEntry.parent;
				entry.fullPath = oldEntry.fullPath;
				entry.accessTime = oldEntry.accessTime;
				entry.children = oldEntry.children;
				entry.name = newName;
				if (oldEntry.parent.files
						.contains(entry)) {
					ToastUtil.show(adapter.context, "名称已存在！");
				} else {					
					// The fragment receives the old entry, not the probe copy.
					adapter.fragment.renameFileNode(newName, oldEntry);
					adapter.renameDialog.dismiss();
				}
			} else {
				Folder oldFolder = ModelConverter.unwrapGroup((FileItem) adapter.dataList
						.get(position));
				// As with files, this copy with the new name is only a probe for the contains
				// check on the parent's subfolders.
				Folder folder = new Folder();
				folder.fileId = oldFolder.fileId;
				folder.name = newName;
				folder.modified = oldFolder.modified;
				folder.files = oldFolder.files;
				folder.subFolders = oldFolder.subFolders;
				folder.parent = oldFolder.parent;
				folder.path = oldFolder.path;
				if (oldFolder.parent.subFolders.contains(folder)) {
					ToastUtil.show(adapter.context, "名称已存在！");
				} else {
					adapter.fragment.renameFolderNode(newName, oldFolder);
					adapter.renameDialog.dismiss();
				}
			}

		}
	}
}
