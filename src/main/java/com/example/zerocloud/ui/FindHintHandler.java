/*
 * Receives apply results for the hint screen and dismisses the loading dialog before checking
 * what, whatever value arrives. A what of -1 goes to error handling, 0 shows a success toast and
 * the email dialog, and 1 shows a server connection failure toast.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ToastUtil;

class FindHintHandler extends Handler{
	final FindHintActivity activity;
	FindHintHandler(FindHintActivity activity){
		super();
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		ResultCode code = (ResultCode)msg.obj;
		switch(msg.what){
		// Failure, success and connection failure all re-enable the apply button.
		case -1:
			activity.applyText.setEnabled(true);
			activity.handleErrorCode(code,activity);
			break;
		case 0:
			activity.applyText.setEnabled(true);
			ToastUtil.show(activity, "申请成功");
			activity.showEmailDialog();
			break;
		case 1:
			activity.applyText.setEnabled(true);
			ToastUtil.show(activity, "连接服务器失败");
		}
	}
}
