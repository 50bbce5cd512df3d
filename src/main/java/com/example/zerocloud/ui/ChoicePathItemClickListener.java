/*
 * Opens a tapped folder in the path chooser: it becomes the current node, its list position is
 * saved, its contents load asynchronously, and it is pushed on pathStack and shown in the
 * navigator; taps on files do nothing.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.bean.FileItem;

class ChoicePathItemClickListener implements AdapterView.OnItemClickListener {
	final ChoicePathActivity activity;

	ChoicePathItemClickListener(ChoicePathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		FileItem item = (FileItem) activity.pathItems.get(position);
		if (!item.isFile()) {
			activity.currentPathNode = item;
			activity.scrollPosition = position;
			activity.loadPathAsync(item.folder);
			activity.pathStack.add(activity.currentPathNode);
			activity.showPathNode(activity.currentPathNode);
		}
	}
}
