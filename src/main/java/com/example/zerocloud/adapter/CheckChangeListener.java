/*
 * Copies a check box's checked state into the ImageItem it was bound to, so the selection lives in
 * the data item and not in the recycled cell view.
 */
package com.example.zerocloud.adapter;

import android.widget.CompoundButton;

import com.example.zerocloud.bean.ImageItem;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final ImageGridAdapter adapter;
	final ImageItem item;
	
	CheckChangeListener (ImageGridAdapter a, ImageItem image) {
		adapter = a;
		item = image;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		item.setChecked(isChecked);
	}
}
