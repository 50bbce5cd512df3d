/*
 * Background task whose outcome reaches Fragment_group through the fragment's handler.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

/**
 * Reloads the group list from the server and sends what 1 on success or -1 with the code.
 */
class GroupListTask implements Task {
	final Fragment_group fragment;

	GroupListTask(Fragment_group fragment) {
		this.fragment = fragment;
	}

	@Override
	public void execute() {
		// r stays null if the call throws, which leads to what -1 with a null obj.
		ResultCode r = null;
		try {
			r = fragment.dataSource.loadPendingRequests();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.obj = r;
		// Only SUCCESS counts; every other code, and null, becomes -1.
		msg.what = r == ResultCode.SUCCESS ? 1 : -1;
		fragment.handler.sendMessage(msg);
	}
}
