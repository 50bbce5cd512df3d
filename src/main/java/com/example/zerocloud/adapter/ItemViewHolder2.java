/*
 * Groups the views of one download-list row together with the DownloadAdapter it was made for, so
 * a row's widgets are looked up once.
 */
package com.example.zerocloud.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.view.ProgressBar;

/**
 * 列表项视图持有类
 */
class ItemViewHolder2 {
	ImageView iconView;
	AnimationDrawable loadingAnimation;
	ProgressBar progressBar;
	TextView nameView;
	TextView timeView;
	TextView sizeView;
	ImageView checkView;
	final DownloadAdapter adapter;

	ItemViewHolder2(DownloadAdapter adapter) {
		this.adapter = adapter;
	}
}
