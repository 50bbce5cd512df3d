/*
 * Applies select-all (what 0) or deselect-all (what 1) to the menu's adapter, swaps the top
 * button's label and records the state in allSelected; other codes are ignored.
 */
package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * 处理全选与全不选的消息
 */
class SelectAllHandler extends Handler {
	final FileBatchMenu	menu;

	SelectAllHandler(FileBatchMenu menu) {
		this.menu = menu;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			menu.listAdapter.selectAll();
			menu.selectAllText.setText("全不选");
			menu.allSelected = true;
		} else if (msg.what == 1) {
			menu.listAdapter.deselectAll();
			menu.selectAllText.setText("全选");
			menu.allSelected = false;
		}
	}

}
