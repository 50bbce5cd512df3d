/*
 * Applies the results of path operations on the handler's thread, keyed by msg.what. -1 passes the
 * ResultCode in obj to the activity's error handling, 0 shows the freshly loaded root, 1 reloads
 * the current folder after a creation, 2 opens the new-folder dialog and 3 refills the list for
 * the current node.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ToastUtil;

class ChoicePathHandler extends Handler {
	final ChoicePathActivity activity;

	ChoicePathHandler(ChoicePathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ResultCode code = (ResultCode) msg.obj;

		switch (msg.what) {
		case -1:
			activity.handleErrorCode(code, activity);
			break;
		case 0:
			// The root must become current before the navigator and the list are built from it.
			activity.currentPathNode = activity.rootPathNode;
			activity.initNavigator();
			activity.showPathNode(activity.currentPathNode);
			activity.fillPathList(activity.currentPathNode);
			break;
		case 1:
			ToastUtil.showToast(activity, "新建成功");
			activity.loadPathAsync(activity.currentPathNode.folder);
			break;
		case 2:
			activity.showNewPkgDialog();
			break;
		case 3:
			activity.fillPathList(activity.currentPathNode);
			break;
		}
	}
}
