/*
 * Caches one row's views for ExpandableGroupAdapter: a checkbox, a title and an icon, plus begin,
 * end and count texts.
 */
package com.example.zerocloud.ui.func;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class PushNotifyViewHolder
{
	final ExpandableGroupAdapter adapter;
	
    CheckBox checkBox;  
    TextView titleView;
    ImageView iconView;
    TextView beginView;
    TextView endView;
    TextView countView;
    
    PushNotifyViewHolder(ExpandableGroupAdapter adapter)
	{
		this.adapter = adapter;
	}
}
