/*
 * Keeps the looked-up views of one file row so the list adapter can reuse them, along with a
 * reference to the adapter that built the holder.
 */
package com.example.zerocloud.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class FileItemHolder {
	final FileListAdapter2 outer;
	ImageView icon;
	TextView titleText;
	TextView timeText;
	TextView sizeText;
	ProgressBar progressBar;
	LinearLayout actionLayout;
	LinearLayout contentLayout;
	ImageView checkIcon;
	LinearLayout checkedLayout;
	LinearLayout expandLayout;
	LinearLayout moreLayout;

	FileItemHolder(FileListAdapter2 adapter) {
		this.outer = adapter;
	}
	
}
