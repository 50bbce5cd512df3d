/*
 * On pull-to-refresh, closes any batch-menu popups and passes the current folder to
 * removeFolderNode; loading more does nothing.
 */
package com.example.zerocloud.fragment;

import com.example.zerocloud.refreshview.RefreshCallback;

class RefreshListener implements RefreshCallback {

	final Fragment_list listFragment;
	RefreshListener(Fragment_list fragment_list) {
		this.listFragment = fragment_list;
	}
	@Override
	public void onRefresh() {
		if (listFragment.batchMenu != null) {
			listFragment.batchMenu.dismissPopups();
		}
		listFragment.removeFolderNode(listFragment.currentFolder.folder);

	}
	@Override
	public void onLoadMore() {
	}

}
