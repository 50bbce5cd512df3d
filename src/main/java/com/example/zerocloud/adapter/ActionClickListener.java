/*
 * Handles a row's rename action: refreshes the list, closes the adapter's popup if one is showing,
 * opens the rename dialog for this position, and collapses the expanded row by setting
 * currentIndex to -1.
 */
package com.example.zerocloud.adapter;

import android.view.View;

// 重命名按钮的监听
class ActionClickListener implements View.OnClickListener {
	final FileListAdapter2 adapter;
	final int position;
	ActionClickListener(FileListAdapter2 adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		adapter.notifyDataSetChanged();
		// 重命名
		if (adapter.isPopupShowing()) {
			adapter.dismissPopup();
		}
		adapter.showRenameDialog(position);
		adapter.currentIndex=-1;	
	}
	
}
