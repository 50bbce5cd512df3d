/*
 * Runs on the handler's thread after a successful download. It marks the item finished (index -1,
 * status 1) and records it as downloaded in the database. It then drops the queue head and redraws
 * the list, and setting idle lets the loop start the next item.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.model.ShareItem;

import java.util.List;

class DownloadFinishTask implements Runnable{
	final ShareItem task;
	final GroupShareAdapter enclosing;
	
	DownloadFinishTask(GroupShareAdapter enclosing, ShareItem task){
		this.enclosing = enclosing;
		this.task = task;
	}
	
	@Override
	public void run() {
		task.index = -1;
		task.status = 1;
		enclosing.fileCache.updateGroupFileHasDown(task.totalBytes, task.offset, 1);
		if(((List) ChatCache.groupLists.get(enclosing.groupId)).size() > 0)
			((List) ChatCache.groupLists.get(enclosing.groupId)).remove(0);
		enclosing.notifyDataSetChanged();
		enclosing.idle = true;
	}
}
