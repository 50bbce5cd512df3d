/*
 * Worker loop that runs uploads one at a time while ChatCache.running holds.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.bean.UploadItem;

class TransferQueueWorker implements Runnable {
	
	final TransferAdapter owner;
	
	TransferQueueWorker (TransferAdapter a) {
		owner = a;
	}
	
	@Override
	public void run() {
		while (ChatCache.running) {
			// The head item is not removed here; TransferHandler removes it and resets idle after
			// runTransfer reports. The display fields are reset first, so the row starts from
			// zero.
			if (owner.idle && ChatCache.uploadQueue.size() != 0) {
				owner.idle = false;
				owner.currentTask = (UploadItem) ChatCache.uploadQueue.get(0);
				owner.currentTask.setProgressText ("获取中···");
				owner.currentTask.setStatus (0);
				owner.currentTask.setActive (true);
				owner.currentTask.setSpeedText ("0KB/s");
				owner.currentTask.setProgress (0);
				owner.runTransfer (owner.currentTask);   	                    	    
			} else {
				try {
					// Polls every 100 ms while a transfer is busy or the queue is empty.
					Thread.sleep (100);
				} catch (InterruptedException e) {
					e.printStackTrace ();
				}
			}
		}
	}
}
