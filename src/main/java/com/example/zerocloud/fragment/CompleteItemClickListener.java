/*
 * Opens the file behind a tapped row of the transfer page's completed list with FileOpener.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.bean.SelectableFile;
import com.example.zerocloud.media.FileOpener;

/**
 * Opens a tapped file of the completed-downloads list.
 */
class CompleteItemClickListener implements AdapterView.OnItemClickListener {
	final Fragment_translate fragment;

	CompleteItemClickListener(Fragment_translate fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the static Fragment_translate.fileList directly, so the rows must
		// follow that list's order and hold SelectableFile items.
		SelectableFile file = (SelectableFile) Fragment_translate.fileList.get(position);
		FileOpener.openFile(fragment.getActivity(), file.getFile());
	}
}
