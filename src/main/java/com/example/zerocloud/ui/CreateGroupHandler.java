/*
 * Finishes group creation on the handler's thread. what -1 closes the loading dialog and passes
 * the ResultCode to the activity's error handling. what 0 logs the group size, shows a toast,
 * queues a reload on the shared Fragment_group instance, finishes the activity and closes the
 * dialog.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.media.ToastUtil;

class CreateGroupHandler extends Handler {
	final CreateGroupActivity activity;

	CreateGroupHandler(CreateGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ResultCode code = (ResultCode) msg.obj;
		switch (msg.what) {
		case -1:
			activity.loadingDialog.dismiss();
			activity.handleErrorCode(code, activity);
			break;
		case 0:
			System.out.println("GroupId -- " + activity.group.getSize());
			ToastUtil.showToast(activity, "创建成功");
			// 圈子页加载信息
			Fragment_group.instance.queueLoadTask();
			activity.finish();
			activity.loadingDialog.dismiss();
			break;
		}
	}
}
