/*
 * Caches one upload row's views, including the animation drawable taken from the animated image,
 * so getView can start and stop it without a new lookup.
 */
package com.example.zerocloud.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.view.ProgressBar;

class TransferViewHolder {
	
	ImageView thumbnail;
	TextView fileName;
	TextView progressText;
	TextView speedText;
	ImageView animImage;
	AnimationDrawable animation;
	ProgressBar progressBar;
	
	final TransferAdapter owner;
	
	TransferViewHolder (TransferAdapter a) {
		owner = a;
	}
	
}
