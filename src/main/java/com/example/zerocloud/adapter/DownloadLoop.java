package com.example.zerocloud.adapter;

import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.model.ShareItem;

import java.util.List;

/**
 * Polls the group queue every 10 ms and starts the head item whenever the adapter is idle.
 */
class DownloadLoop implements Runnable {
	final GroupShareAdapter enclosing;
	
	DownloadLoop(GroupShareAdapter enclosing){
	    this.enclosing = enclosing;
	}
	
	@Override
	public void run() {
		while(ChatCache.running){
			// Setting idle to false here is what prevents a second download from starting until
			// DownloadFinishTask, or MessageHandler on a failure, sets it back to true.
			if(enclosing.idle && ((List) ChatCache.groupLists.get(Long.valueOf(enclosing.groupId))).size() != 0){
			    enclosing.idle = false;
			    enclosing.progress = 0;
			    enclosing.currentTask = (ShareItem) ((List) ChatCache.groupLists.get(enclosing.groupId)).get(0);
			    enclosing.currentTask.setToken("获取中···");
			    // index 1 marks the item as active, where 0 means waiting and -1 means finished.
			    enclosing.currentTask.index = 1;
			    enclosing.currentTask.setRetryCount(0);
			    enclosing.currentTask.setSignature("0KB/s");
			    enclosing.currentTask.setPriority(0);
			    enclosing.downloadFile(enclosing.currentTask);
			}else{
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
