/*
 * An ExpandableListView with a pull-to-refresh header built around the list in each constructor.
 * The setters pass the listener, the refresh time and the stop call on to the header, and every
 * touch event goes to the header before the list handles it as usual.
 */
package com.example.zerocloud.xexpandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.example.zerocloud.refreshview.RefreshCallback;
import com.example.zerocloud.refreshview.RefreshHeader;

/**
 * 可下拉刷新的 ExpandableListView，刷新头与 XListView 相同（RefreshHeader）。
 */
public class XExpandableListView extends ExpandableListView {
	private RefreshHeader refreshHeader;

	public XExpandableListView(Context context) {
		super(context);
		refreshHeader = new RefreshHeader(this);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeader = new RefreshHeader(this);
	}

	public void setXListViewListener(RefreshCallback listener) {
		refreshHeader.setListener(listener);
	}

	public void setRefreshTime(String time) {
		refreshHeader.setRefreshTime(time);
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void stopRefresh() {
		refreshHeader.stopRefresh();
	}

	/**
	 * 加载更多没有启用（没有底部视图），没有需要复位的状态
	 */
	public void stopLoadMore() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header sees each event first, but any result from it is ignored; the list's own
		// result is always returned.
		refreshHeader.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
