/*
 * Connects the chat list's pull-to-refresh to ChatActivity.loadLocalMessages; onLoadMore is empty.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.refreshview.RefreshCallback;

/**
 * 下拉刷新时再读一页更早的本地消息；没有加载更多。
 */
class ChatRefreshListener implements RefreshCallback {

	final ChatActivity activity;

	ChatRefreshListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadLocalMessages();
	}

	@Override
	public void onLoadMore() {
	}
}
