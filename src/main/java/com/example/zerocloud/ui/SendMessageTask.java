/*
 * A background task that sends a group text message, then reports to the chat handler with what 2
 * on failure or what 9 after a successful send is recorded.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.cache2.FileRecord;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.message.SyncRequest;
import com.example.zerocloud.model.FileDetail;

/**
 * 发送群聊文本消息。成功后把服务器给的消息 id 和时间写回列表中的这条消息，并存入本地群消息记录
 * （服务器不会把自己发的消息再推送回来）；失败时由 what 2 提示。
 */
class SendMessageTask implements Task {

	final ChatActivity activity;
	final String text;
	final int messageIdx;

	SendMessageTask(ChatActivity activity, String text, int messageIdx) {
		this.activity = activity;
		this.text = text;
		this.messageIdx = messageIdx;
	}

	@Override
	public void execute() {
		ResultCode code = null;
		SyncRequest request = null;
		try {
			// The text goes out as UTF-8 bytes addressed to the group id in activity.group.size.
			request = new SyncRequest(activity.dataManager, activity.group.size,
					text.getBytes("UTF-8"), null);
			code = activity.dataManager.sendRaw(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null code after an exception also takes this branch, so what 2 can carry a null obj.
		if (code != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = code;
			activity.mHandler.sendMessage(msg);
		} else {
			FileRecord record = request.getRecord();
			// messageIdx must still point at this message in the static ChatActivity.messages
			// list. The item takes the server's modified time as its last access and the update
			// time as its date.
			FileDetail fd = (FileDetail) ChatActivity.messages.get(messageIdx);
			fd.setLastAccess(record.getModifiedTime());
			fd.setDate(record.getUpdatedAt());
			// The saved record uses the current user's serial as both owner and sender, and keeps
			// the list item's type.
			DatabaseHelper.saveGroupMessage(new FileRecord(activity.userInfo.serial,
					activity.userInfo.userName, activity.group.getName(), activity.group.size,
					MessageType.GroupMessage, record.getUpdatedAt(), record.getContent(),
					record.getRevision(), record.getModifiedTime(), activity.userInfo.serial,
					fd.getType()));
			Message msg = new Message();
			msg.what = 9;
			activity.mHandler.sendMessage(msg);
		}
	}
}
