/*
 * Refreshes the list and opens the adapter's delete dialog for the clicked row, leaving
 * currentIndex as it is.
 */
package com.example.zerocloud.adapter;

import android.view.View;

// 删除按钮的监听
class RefreshClickListener implements View.OnClickListener {
	final FileListAdapter2 adapter;
	final int position;
	RefreshClickListener(FileListAdapter2 adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		adapter.notifyDataSetChanged();
		adapter.showDeleteDialog(position);
	}
	
}
