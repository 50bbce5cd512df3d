/*
 * Caches the avatar and text views of one group list row, together with the GroupListAdapter that
 * created it.
 */
package com.example.zerocloud.adapter;

import android.widget.TextView;

import com.example.zerocloud.view.CircleImageView;

class GroupListViewHolder {
	
	CircleImageView head;
	TextView name, people, content, msgCount, nullText;
	final GroupListAdapter adapter;
	
	GroupListViewHolder (GroupListAdapter g) {
		adapter = g;
	}
	
}
