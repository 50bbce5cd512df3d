/*
 * A ListView with a RefreshHeader that sees every touch. Pulling down past the header's height and
 * releasing starts a refresh, and the caller collapses the header again with stopRefresh(). The
 * listener and the refresh-time text are passed straight to the header.
 */
package com.example.zerocloud.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。顶部有一个刷新头（列表位置 0，见 RefreshHeader），下拉超过其高度后松开即刷新，
 * 刷新结束时由调用者调用 stopRefresh() 收起。
 */
public class XListView extends ListView {
	/**
	 * Every constructor creates this, so it is never null, whichever inflation path built the
	 * view.
	 */
	private RefreshHeader refreshHeader;

	public XListView(Context context) {
		super(context);
		refreshHeader = new RefreshHeader(this);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeader = new RefreshHeader(this);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		// The header sees each event first and its result is ignored, so the list still scrolls
		// and handles clicks as usual.
		refreshHeader.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
