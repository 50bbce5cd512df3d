package com.example.zerocloud.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新的 ListView。顶部有一个刷新头（列表位置 0），下拉超过其高度后松开即刷新，
 * 刷新结束时由调用者调用 stopRefresh() 收起。
 */
public class XListView extends ListView {
	// 下拉距离与刷新头伸出高度之比
	private static final float OFFSET_RATIO = 1.8f;

	private RefreshCallback listener;
	private LinearLayout header;
	private TextView hintText;
	private TextView timeText;
	private int headerContentHeight;
	private float lastY = -1;
	private boolean refreshing = false;

	public XListView(Context context) {
		super(context);
		initHeader(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	private void initHeader(Context context) {
		headerContentHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		hintText = new TextView(context);
		hintText.setText("下拉刷新");
		timeText = new TextView(context);
		header.addView(hintText);
		header.addView(timeText);
		header.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(RefreshCallback listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		timeText.setText(time);
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			hintText.setText("下拉刷新");
			setVisibleHeight(0);
		}
	}

	/**
	 * 加载更多没有启用（没有底部视图），没有需要复位的状态
	 */
	public void stopLoadMore() {
	}

	private int getVisibleHeight() {
		return header.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		height = height < 0 ? 0 : height;
		if (lp.height != height) {
			lp.height = height;
			header.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RATIO));
				if (!refreshing) {
					hintText.setText(getVisibleHeight() > headerContentHeight ? "松开刷新数据" : "下拉刷新");
				}
				setSelection(0);
			}
			break;
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!refreshing && getVisibleHeight() > headerContentHeight) {
					refreshing = true;
					hintText.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				}
				setVisibleHeight(refreshing ? headerContentHeight : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
