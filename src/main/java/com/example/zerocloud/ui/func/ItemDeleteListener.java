/*
 * Removes one range from the adapter's list when its delete label is tapped, then redraws the
 * list.
 */
package com.example.zerocloud.ui.func;

import android.view.View;

import com.example.zerocloud.model.FuncRange;

class ItemDeleteListener implements View.OnClickListener
{
	final RangeListAdapter adapter;
	final GroupItemViewHolder holder;
	final FuncRange item;
	
	ItemDeleteListener(RangeListAdapter adapter, GroupItemViewHolder holder, FuncRange item)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		holder.deleteView.setVisibility(View.GONE);
		// Removes the first equal element from items, which is the same list object the adapter
		// was built with.
		adapter.items.remove(item);
		adapter.notifyDataSetChanged();
	}
}
