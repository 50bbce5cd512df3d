package com.example.zerocloud.fragment;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.media.OnItemSelectListener;

/**
 * Shows the folder of the tapped path-bar item (the strip itself drops the items after it).
 */
class NoopFileSelectListener implements OnItemSelectListener{

	final Fragment_list listFragment;
	NoopFileSelectListener(Fragment_list fragment_list) {
		this.listFragment = fragment_list;
	}

	@Override
	public void onSelected(FileItem fileItem) {
		listFragment.currentFolder = fileItem;
		listFragment.showFolder(fileItem);
	}

}
