/*
 * Caches one share row's views, found once in GroupShareAdapter.getView and kept in the row's tag
 * so recycled rows skip the lookups.
 */
package com.example.zerocloud.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.view.ProgressBar;

/** 
 * 类名: ShareItemHolder <br/>
 * 功能: 群分享资源的ListView的Item视图 <br/>
 */
class ShareItemHolder {
	LinearLayout layout;
	TextView name;
	TextView person;
	TextView time;
	TextView downloadButton;
	TextView deleteButton;
	TextView size;
	ImageView icon;
	ProgressBar progressBar;
	
	final GroupShareAdapter enclosing;
	ShareItemHolder(GroupShareAdapter enclosing){
		this.enclosing = enclosing;
	}
}
