/*
 * Holds the views of one RangeListAdapter row, looked up once when the row is inflated and stored
 * as its tag.
 */
package com.example.zerocloud.ui.func;

import android.widget.ImageView;
import android.widget.TextView;

class GroupItemViewHolder
{
	final RangeListAdapter adapter;
	
	ImageView icon;
	TextView beginView;
	TextView endView;
	TextView countView;
	TextView deleteView;
	
	GroupItemViewHolder(RangeListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
