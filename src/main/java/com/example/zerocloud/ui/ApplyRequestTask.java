/*
 * Sends the reply text for a join application and reports the outcome to handler2. The record must
 * be a Document, because execute casts it to read the group and applicant ids. An exception leaves
 * the code null, which is reported as what -1. On success the stored message is deleted first and
 * then what 2 is posted.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.model.Document;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.core.result.ResultCode;

class ApplyRequestTask implements Task{
	final String text;
	final boolean withHistory;
	final ApplyActivity activity;
	final MediaRecord item;
	ApplyRequestTask(ApplyActivity activity, MediaRecord message, 
			String text, boolean withHistory){
		this.activity = activity;
		this.item = message;
		this.text = text;
		this.withHistory = withHistory;
	}
	@Override
	public void execute() {
		Document doc = (Document) item;
		ResultCode code = null;
		try {
			code = activity.currentUser2.sendEncryptedText(doc.getGroupId(),
					doc.getApplicantId(),text,withHistory);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(code!=ResultCode.SUCCESS){
			Message msg = new Message();
			msg.what = -1;
			msg.obj = code;
			activity.handler2.sendMessage(msg);
		}else{
			// The stored message is deleted before posting, so the handler's list removal comes
			// after the stored deletion.
			activity.accountManager.deleteMessage(doc);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = code;
			activity.handler2.sendMessage(msg);
		}
	}
}
