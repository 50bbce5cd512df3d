/*
 * Caches row views for GroupListAdapter; group rows fill nameView and arrowView, while child rows
 * fill the begin, end and count views.
 */
package com.example.zerocloud.ui.func;

import android.widget.ImageView;
import android.widget.TextView;

class GroupExpandableViewHolder
{
	final GroupListAdapter adapter;
	
	TextView nameView;
	ImageView arrowView;
	TextView beginView;
	TextView endView;
	TextView countView;
	
	GroupExpandableViewHolder(GroupListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
