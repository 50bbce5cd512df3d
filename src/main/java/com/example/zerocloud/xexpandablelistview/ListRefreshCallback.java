package com.example.zerocloud.xexpandablelistview;

import com.example.zerocloud.refreshview.RefreshCallback;

/**
 * 列表的下拉刷新 / 加载更多回调，可直接交给 XListView.setXListViewListener
 */
public interface ListRefreshCallback extends RefreshCallback {
}
