/*
 * A focus listener for the chat input; losing focus does nothing.
 */
package com.example.zerocloud.ui;

import android.view.View;

/**
 * 输入框获得焦点时收起文件选择框，并把聊天列表滚到最后一条。
 */
class FocusScrollListener implements View.OnFocusChangeListener {

	final ChatActivity activity;

	FocusScrollListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.hideSendFilePopup();
			// getCount() - 1 is the last row; for example, 20 rows select index 19.
			activity.listView.setSelection(activity.listView.getCount() - 1);
		}
	}
}
