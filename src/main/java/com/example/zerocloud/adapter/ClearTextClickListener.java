/*
 * Empties the adapter's shared rename text field when its clear control is clicked.
 */
package com.example.zerocloud.adapter;

import android.view.View;

// 清空编辑文本的监听
class ClearTextClickListener implements View.OnClickListener {

	final FileListAdapter2 adapter;

	ClearTextClickListener(FileListAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.renameEdit.setText("");
	}

}
