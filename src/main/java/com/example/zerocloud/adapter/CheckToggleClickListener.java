package com.example.zerocloud.adapter;

import android.util.Log;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.fragment.Fragment_list;

/**
 * Toggles the expanded action bar of one row and keeps adapter.currentIndex in step: the row
 * position when open, -1 when closed.
 */
class CheckToggleClickListener implements View.OnClickListener {
	final FileListAdapter2 adapter;
	final FileItemHolder holder;
	final int position;

	CheckToggleClickListener(FileListAdapter2 adapter, int position,
			FileItemHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		Log.i("123",position+"");
		// For the last row the list is scrolled so the bar that opens below it stays on screen.
		if(position==adapter.dataList.size()-1){
			// 当展开栏在最底下时，进行调整
			Fragment_list.instance.scrollToPosition(position);
		}
		if (holder.checkedLayout.getVisibility() == View.GONE) {
			holder.checkedLayout.setVisibility(View.VISIBLE);
			holder.checkIcon.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.fragment_item_cked));
			// Rebuilding after recording the position lets every other row redraw its own bar from
			// currentIndex.
			adapter.currentIndex = position;
			adapter.notifyDataSetChanged();
		} else {
			holder.checkIcon.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.fragment_item_ck));
			holder.checkedLayout.setVisibility(View.GONE);
			adapter.currentIndex = -1;
			adapter.notifyDataSetChanged();
		}
		Log.i("状态  ",holder.checkedLayout.getVisibility()+" "+position+"  "+adapter.currentIndex);
	}
}
