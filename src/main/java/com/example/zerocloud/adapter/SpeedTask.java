/*
 * Runs every 50 ms on the adapter's Timer thread. While a download task exists, it recomputes
 * currentTask's percent from done and total. When that differs from the shown progress, it stores
 * it and posts a list redraw to the handler.
 */
package com.example.zerocloud.adapter;

import android.util.Log;

import java.util.TimerTask;

class SpeedTask extends TimerTask{
	final GroupShareAdapter enclosing;
	
    SpeedTask(GroupShareAdapter enclosing){
		this.enclosing = enclosing;
	}
	@Override
	public void run() {
		if(enclosing.shareTask != null){
			if(enclosing.shareTask.total != 0){
				enclosing.currentTask.setPriority((int)(enclosing.shareTask.done*100 / enclosing.shareTask.total));
			}else
				enclosing.currentTask.setPriority((int)enclosing.shareTask.getCurrent());
			enclosing.speed = enclosing.currentTask.getPriority();
		}
		if(enclosing.speed != enclosing.progress){
			enclosing.progress = enclosing.speed;
			Log.i("share-speed", enclosing.shareTask.name2 + " - " + enclosing.progress);
			enclosing.handler.post(new NotifyAdapterTask(this));
		}
	}
}
