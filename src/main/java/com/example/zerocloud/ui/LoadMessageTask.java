/*
 * A background task that turns a group-file upload notice into a FileDetail and posts it to the
 * chat handler.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.model.VideoFrame;
import com.example.zerocloud.model.FileDetail;

/**
 * 解析“群文件上传”通知，并把这条文件消息加入聊天列表（what 10）。
 */
class LoadMessageTask implements Task {

	final ChatActivity activity;
	final VideoFrame notice;

	LoadMessageTask(ChatActivity activity, VideoFrame notice) {
		this.activity = activity;
		this.notice = notice;
	}

	@Override
	public void execute() {
		FileDetail fd = null;
		try {
			// When dataManager has no server list for this group id, the group's files are loaded
			// first, before fetchFileInfo runs.
			if (activity.dataManager.getGroupServers(activity.group.size) == null)
				activity.dataManager.loadGroupFiles(activity.group.size);
			fd = activity.dataManager.fetchFileInfo(notice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		// Both an exception and a null fetch result lead here: what -1 with no obj.
		if (fd == null) {
			// 取不到群密钥时没有结果码，只记日志
			msg.what = -1;
		} else {
			msg.what = 10;
			msg.obj = fd;
		}
		activity.mHandler.sendMessage(msg);
	}
}
