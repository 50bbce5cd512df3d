/*
 * Starts a move for one row: pendingList is cleared and refilled with just that item, then handed
 * to the fragment's move dialog, and the expanded row collapses.
 */
package com.example.zerocloud.adapter;

import android.view.View;

// 移动单个文件的监听
class SingleSelectClickListener implements View.OnClickListener {
	final FileListAdapter2 adapter;
	final int position;
	SingleSelectClickListener(FileListAdapter2 adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		adapter.notifyDataSetChanged();
		// Clearing first keeps items from an earlier selection out of this single-item move.
		adapter.pendingList.clear();
		adapter.pendingList.add(adapter.dataList.get(position));
		
		adapter.fragment.startMoveDialog(adapter.pendingList);
		adapter.currentIndex=-1;	
	}
	
}
