/*
 * Starts a hint request from the find-hint screen. With a network connection it reads the email
 * and shows a toast if the address is empty or malformed. Otherwise it stores the address as
 * findHintResult, shows the loading dialog and queues a SendHintTask; without a connection it only
 * shows a toast.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.message.StringMessage;
import com.example.zerocloud.media.IdValidator;
import com.example.zerocloud.media.NetworkUtil;
import com.example.zerocloud.media.ToastUtil;

class SendHintClickListener implements View.OnClickListener {
	final FindHintActivity activity;

	SendHintClickListener(FindHintActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtil.isConnected(activity)) {
			activity.email = activity.emailEdit.getText().toString();
			if (activity.email.equals(""))
				ToastUtil.showToast(activity, "邮箱不能为空");
			else if (!IdValidator.isValidEmail(activity.email))
				ToastUtil.showToast(activity, "邮箱格式不正确");
			else {
				activity.findHintResult = new StringMessage(activity.email);
				activity.loadingDialog.setMessage("正在发送···");
				activity.loadingDialog.show();
				activity.taskThread.addTask(new SendHintTask(this));
			}
		} else {
			ToastUtil.showToast(activity, "网络未连接");
		}
	}
}
