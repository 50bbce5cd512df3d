/*
 * Confirms a delete for a single row: the shared dialog is dismissed, then the adapter's selection
 * is reduced to that row's item and handed to the fragment.
 */
package com.example.zerocloud.adapter;

import android.view.View;

/**
 * OK button of a row's delete dialog: closes the dialog and deletes that one row's file or folder.
 */
class DeleteOkListener implements View.OnClickListener {

	final FileListAdapter2 adapter;
	final int position;

	DeleteOkListener(FileListAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.deleteDialog.dismiss();
		// The shared selection is cleared first, so only the clicked row is deleted and not rows
		// that were checked earlier.
		adapter.selectedItems.clear();
		adapter.selectedItems.add(adapter.dataList.get(position));
		adapter.fragment.deleteItems(adapter.selectedItems);
	}
}
