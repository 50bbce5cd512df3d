package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.media.FileOpener;

import java.io.File;

/**
 * Opens the tapped file from the activity's file list.
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
	final GroupUploadMusicActivity activity;

	FileItemClickListener(GroupUploadMusicActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The position indexes files directly, so the list order must match the adapter's order.
		FileOpener.open(this.activity, (File) this.activity.files.get(paramInt));
	}
}
