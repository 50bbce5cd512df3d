/*
 * Connects the group list's pull-to-refresh to Fragment_group.queueLoadTask; load-more requests
 * are ignored.
 */
package com.example.zerocloud.fragment;

import com.example.zerocloud.refreshview.RefreshCallback;

/**
 * Pull to refresh reloads the group list from the server.
 */
class GroupListRefreshListener implements RefreshCallback {
	final Fragment_group fragment;

	GroupListRefreshListener(Fragment_group fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.queueLoadTask();
	}

	@Override
	public void onLoadMore() {
	}
}
