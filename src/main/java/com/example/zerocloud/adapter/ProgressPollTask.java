/*
 * Timer task that copies the current value of MessageAdapter's upload and download tasks into each
 * matching item's priority field. A refresh is posted through the adapter's handler only when the
 * value differs from the last one seen, so an unchanged poll causes no redraw.
 */
package com.example.zerocloud.adapter;

import android.util.Log;

import java.util.TimerTask;

class ProgressPollTask extends TimerTask {
	
	final MessageAdapter owner;
	
	ProgressPollTask (MessageAdapter a) {
		owner = a;
	}
	
	@Override
    public void run() {
        if (owner.uploadTask != null) {
        	owner.uploadItem.setPriority ((int)owner.uploadTask.current);
        	if (owner.lastUploadPercent != owner.uploadItem.getPriority()) {
        		owner.lastUploadPercent = owner.uploadItem.getPriority ();
        		Log.i("abc", "上传 - " + owner.lastUploadPercent);
        		// Posting makes notifyDataSetChanged run on the handler's thread instead of the
        		// timer thread.
        		owner.handler.post (new ProgressNotifyRunnable(this));
        	}        	
        }
        if (owner.downloadTask != null) {
        	owner.downloadItem.setPriority ((int)owner.downloadTask.current);
        	if (owner.lastDownloadPercent != owner.downloadItem.getPriority()) {
        		owner.lastDownloadPercent = owner.downloadItem.getPriority ();
        		Log.i("abc", "下载 - " + owner.lastDownloadPercent);
        		owner.handler.post (new ProgressRefreshRunnable(this));
        	}        	
        }
    }
}
