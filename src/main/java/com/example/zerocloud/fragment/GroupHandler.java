/*
 * Carries results from background work such as GroupListTask back to Fragment_group, on the thread
 * whose looper the handler was built on.
 */
package com.example.zerocloud.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.core.result.ResultCode;

/**
 * UI-thread results for Fragment_group: -1 error, 1 group list reloaded, 3 new message tip,
 * 4 list refresh.
 */
class GroupHandler extends Handler {
	final Fragment_group fragment;

	GroupHandler(Fragment_group fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other what value is dropped without effect.
		switch (msg.what) {
		case -1:
			// msg.obj is null when the task's call threw an exception.
			fragment.handleError((ResultCode) msg.obj, fragment.getActivity());
			break;
		case 1:
			fragment.loadGroups();
			break;
		case 3:
			Fragment_group.groupMsgTip.setVisibility(View.VISIBLE);
			break;
		case 4:
			fragment.notifyAdapterChanged();
			break;
		default:
			break;
		}
	}
}
