/*
 * Caches a list row's icon and title views, so reused rows skip findViewById.
 */
package com.example.zerocloud.ui;

import android.widget.ImageView;
import android.widget.TextView;

class FileViewHolder {
	
	ImageView icon;
	TextView title;
	
	final MoveFileDialog dialog;
	
	FileViewHolder(MoveFileDialog dialog) {
		this.dialog = dialog;
	}
}
