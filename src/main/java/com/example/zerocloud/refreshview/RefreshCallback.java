/*
 * RefreshHeader calls onRefresh when a released pull starts a refresh.
 */
package com.example.zerocloud.refreshview;

/**
 * XListView 的下拉刷新 / 加载更多回调
 */
public interface RefreshCallback {
	public void onRefresh();

	public void onLoadMore();
}
