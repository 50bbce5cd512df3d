/*
 * Caches the views of one MessageAdapter row, including both a platform ProgressBar and the app's
 * own ProgressBar view, along with the owning adapter.
 */
package com.example.zerocloud.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zerocloud.view.CircleImageView;

class ItemViewHolder {

	ImageView icon;
	TextView title;
	TextView detailText;
	TextView sizeText;
	
	ImageView arrow;
	
	ProgressBar progressBar;
	TextView statusText;
	
	CircleImageView avatar;
	TextView countText;
	
	com.example.zerocloud.view.ProgressBar customProgress;
	
	final MessageAdapter owner;
	
	ItemViewHolder (MessageAdapter a) {
		owner = a;
	}
	
}
