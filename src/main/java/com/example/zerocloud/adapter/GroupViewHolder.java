/*
 * Caches one group grid cell's image, title and count views for reuse.
 */
package com.example.zerocloud.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupViewHolder {
	public ImageView image;
	public TextView title;
	public TextView count;
}
