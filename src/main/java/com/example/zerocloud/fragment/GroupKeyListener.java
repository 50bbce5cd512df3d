/*
 * Back key handling for Fragment_group, where an open add panel takes priority and lastRefreshTime
 * holds the time of the last exit warning.
 */
package com.example.zerocloud.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.example.zerocloud.media.ToastUtil;

/**
 * Back key on the group page: closes the add panel, otherwise a second press within 2000 ms sends
 * the task to the background.
 */
class GroupKeyListener implements View.OnKeyListener {
	final Fragment_group fragment;

	GroupKeyListener(Fragment_group fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Closing the panel leaves lastRefreshTime untouched, so a press soon after still moves
		// the task back if a warning came within 2000 ms.
		if (fragment.panelVisible) {
			fragment.hideAddPanel();
		} else if (System.currentTimeMillis() - fragment.lastRefreshTime > 2000) {
			ToastUtil.show(fragment.getActivity(), "再按一次退出");
			fragment.lastRefreshTime = System.currentTimeMillis();
		} else {
			fragment.getActivity().moveTaskToBack(true);
		}
		return true;
	}
}
