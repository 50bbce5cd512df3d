/*
 * Closes the adapter's shared delete dialog when its cancel button is clicked, leaving the list
 * and the selection as they were.
 */
package com.example.zerocloud.adapter;

import android.view.View;

/**
 * Cancel button of a row's delete dialog: only closes the dialog.
 */
class DeleteCancelListener implements View.OnClickListener {

	final FileListAdapter2 adapter;

	DeleteCancelListener(FileListAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.deleteDialog.dismiss();
	}
}
