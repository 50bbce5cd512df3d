/*
 * Caches a chooser row's icon and label views so a recycled row is rebound without looking them up
 * again.
 */
package com.example.zerocloud.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	final ChoicePathActivity activity;
	ImageView icon;
	TextView label;

	ItemViewHolder(ChoicePathActivity activity) {
		this.activity = activity;
	}
}
