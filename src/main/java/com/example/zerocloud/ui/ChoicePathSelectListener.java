/*
 * Reacts to a breadcrumb selection by refilling the list for the chosen FileItem, then making that
 * item the current node.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.bean.FileItem;

class ChoicePathSelectListener implements PathSelectListener {
	final ChoicePathActivity activity;

	ChoicePathSelectListener(ChoicePathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPathSelected(FileItem fi) {
		activity.fillPathList(fi);
		activity.currentPathNode = fi;
	}
}
