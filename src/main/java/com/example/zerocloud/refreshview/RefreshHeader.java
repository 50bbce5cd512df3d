/*
 * Drives a pull-to-refresh header from a list's touch events. Moves grow or shrink the header by
 * changing its layout height, and the release either collapses it or holds it open while
 * refreshing is true. lastY and refreshing carry this state from one event to the next.
 */
package com.example.zerocloud.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新头：作为列表位置 0 的头部加入列表，下拉超过其高度后松开即刷新，
 * 刷新结束时由调用者调用 stopRefresh() 收起。XListView 与 XExpandableListView 共用。
 */
public class RefreshHeader {
	// 下拉距离与刷新头伸出高度之比
	private static final float OFFSET_RATIO = 1.8f;

	private final ListView list;
	private RefreshCallback listener;
	private LinearLayout header;
	private TextView hintText;
	private TextView timeText;
	private int headerContentHeight;
	/**
	 * -1 marks that no baseline Y is known yet.
	 */
	private float lastY = -1;
	private boolean refreshing = false;

	public RefreshHeader(ListView list) {
		this.list = list;
		Context context = list.getContext();
		// 60 dp in pixels; at density 2 this is 120, the pull needed before a release refreshes.
		headerContentHeight = (int) (60 * list.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		hintText = new TextView(context);
		hintText.setText("下拉刷新");
		timeText = new TextView(context);
		header.addView(hintText);
		header.addView(timeText);
		// 列表把高度 0 当作按内容测量，所以刷新头放在一层外框里，外框随刷新头的高度伸缩
		LinearLayout frame = new LinearLayout(context);
		frame.addView(header, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so the frame is list position 0.
		list.addHeaderView(frame, null, false);
	}

	public void setListener(RefreshCallback listener) {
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

	private int getVisibleHeight() {
		return header.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// Negative heights clamp to 0, and an unchanged height skips a layout pass.
		height = height < 0 ? 0 : height;
		if (lp.height != height) {
			lp.height = height;
			header.setLayoutParams(lp);
		}
	}

	/**
	 * 由列表的 onTouchEvent 在交给父类处理之前调用
	 */
	public void onTouchEvent(MotionEvent ev) {
		// Sets a baseline when the gesture began without a DOWN seen here.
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
			if (list.getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// OFFSET_RATIO damps the pull, so a 180-pixel finger move adds 100 pixels of
				// header.
				setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RATIO));
				if (!refreshing) {
					hintText.setText(getVisibleHeight() > headerContentHeight ? "松开刷新数据" : "下拉刷新");
				}
				// Keeps the list pinned to the header while it is being pulled.
				list.setSelection(0);
			}
			break;
		// Any other action, including UP and CANCEL, ends the gesture.
		default:
			lastY = -1;
			if (list.getFirstVisiblePosition() == 0) {
				if (!refreshing && getVisibleHeight() > headerContentHeight) {
					refreshing = true;
					hintText.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// Holds the header at its content height while refreshing, even if it was pulled
				// further; otherwise it collapses.
				setVisibleHeight(refreshing ? headerContentHeight : 0);
			}
			break;
		}
	}
}
