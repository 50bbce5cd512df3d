/*
 * Handles the back key for Fragment_translate and keeps the time of the last warning in the
 * fragment's timestamp field.
 */
package com.example.zerocloud.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.example.zerocloud.media.ToastUtil;

/**
 * Back key on the transfer page: a second press within 2000 ms sends the task to the background.
 */
class BackKeyListener implements View.OnKeyListener {
	final Fragment_translate fragment;

	BackKeyListener(Fragment_translate fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only the down event counts, so the matching up event returns false and passes on.
		if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// For example, a warning at 10000 ms followed by a press at 11500 ms gives 1500, which is
		// not over 2000, so the task moves back.
		if (System.currentTimeMillis() - fragment.timestamp > 2000) {
			ToastUtil.show(fragment.getActivity(), "再按一次退出");
			fragment.timestamp = System.currentTimeMillis();
		} else {
			fragment.getActivity().moveTaskToBack(true);
		}
		return true;
	}
}
