package com.example.zerocloud.fragment;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.media.OnItemSelectListener;

/**
 * Placeholder listener that does nothing when an item is selected.
 */
class NoopFileSelectListener implements OnItemSelectListener{

	final Fragment_list listFragment;
	NoopFileSelectListener(Fragment_list fragment_list) {
		this.listFragment = fragment_list;
	}

	@Override
	public void onSelected(FileItem fileItem) {
	}

}
