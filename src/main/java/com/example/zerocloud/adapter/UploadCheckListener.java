/*
 * Writes one upload row's check-box state into the shared static selection map under that row's
 * position.
 */
package com.example.zerocloud.adapter;

import android.widget.CompoundButton;

class UploadCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UploadAdapter adapter;
	/**
	 * The position is fixed at bind time, and a fresh listener is made on each bind.
	 */
	final int position;

	UploadCheckListener(UploadAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UploadAdapter.getSelectionMap().put(position, isChecked);
	}
}
