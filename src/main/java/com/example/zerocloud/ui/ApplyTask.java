/*
 * Runs one application request on the worker thread: it treats the record as a Document, asks the
 * current user's session for group file info by the document's group and applicant ids, and posts
 * the outcome to the activity's handler2.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.model.Document;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.core.result.ResultCode;

/**
 * 处理申请的任务
 */

class ApplyTask implements Task {

	final ApplyActivity activity;
	final MediaRecord request;

	ApplyTask(ApplyActivity activity, MediaRecord request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void execute() {
		Document document = (Document) request;
		// Stays null if getGroupFileInfo throws, so any exception is reported as failure.
		ResultCode result = null;
		try {
			result = activity.currentUser2.getGroupFileInfo(document.getGroupId(), document.getApplicantId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On SUCCESS the document is first marked with markMessageNeedDeal and the message carries
		// what 1; a null or any other code skips the marking and posts what -1 with that result.
		if (result == ResultCode.SUCCESS) {
			activity.accountManager.markMessageNeedDeal(document);
			Message message = new Message();
			message.what = 1;
			message.obj = result;
			activity.handler2.sendMessage(message);
		} else {
			Message message = new Message();
			message.what = -1;
			message.obj = result;
			activity.handler2.sendMessage(message);
		}
	}

}
