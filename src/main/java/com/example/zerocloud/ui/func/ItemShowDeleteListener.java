/*
 * First tap of a two-step delete: hides the row's icon and shows its delete label, which
 * RangeListAdapter hides again on every rebind.
 */
package com.example.zerocloud.ui.func;

import android.view.View;

class ItemShowDeleteListener implements View.OnClickListener
{
	final RangeListAdapter adapter;
	final GroupItemViewHolder holder;
	
	ItemShowDeleteListener(RangeListAdapter adapter, GroupItemViewHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		holder.icon.setVisibility(View.GONE);
		holder.deleteView.setVisibility(View.VISIBLE);
	}
}
