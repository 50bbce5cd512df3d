/*
 * Applies MoveFileTask results on the UI thread: -1 passes the code to the dialog's error
 * handling, and 1 redraws the list for the currentFolder that the task has just set.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class MoveFileHandler extends Handler {

	final MoveFileDialog dialog;
	
	MoveFileHandler(MoveFileDialog dialog) {
		this.dialog = dialog;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		ResultCode resultCode = (ResultCode) msg.obj;
		switch (msg.what) {
		case -1:
			dialog.handleErrorCode(resultCode, dialog);
			break;
		case 1:
			dialog.refreshList(dialog.currentFolder);
			break;
		default:
			break;
		}
	}

}
