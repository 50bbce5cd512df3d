/*
 * Timer task, run every 50 ms, that turns the current transfer's byte counts into a percent and a
 * text on the current queue item. It posts a list refresh when the percent changes or on every
 * 20th tick.
 */
package com.example.zerocloud.adapter;

import java.util.TimerTask;

import com.example.zerocloud.media.ByteFormatter;

class TransferProgressTask extends TimerTask {
	
	final TransferAdapter owner;
	
	TransferProgressTask (TransferAdapter a) {
		owner = a;
	}
	
	@Override
    public void run() {
		owner.ticks ++;
		if(owner.currentTransfer != null){
			if(owner.currentTransfer.total != 0) {
				// For example, 512 of 2048 bytes done gives 25; a zero total uses getCurrent
				// instead, avoiding division by zero.
				owner.currentTask.setProgress ((int)(owner.currentTransfer.done * 100 / owner.currentTransfer.total));
			} else {
				owner.currentTask.setProgress ((int)(owner.currentTransfer.getCurrent()));
			}
			owner.currentTask.setProgressText (ByteFormatter.formatSize (owner.currentTransfer.done)
					+ "/" + ByteFormatter.formatSize (owner.currentTransfer.total));
			// Unchanged progress still refreshes every 20 ticks, about once a second, so the speed
			// text keeps updating.
			if(owner.lastPercent != owner.currentTask.getProgress () || owner.ticks % 20 == 0) {
        		owner.ticks = 0;
        		owner.lastPercent = owner.currentTask.getProgress ();
        		owner.handler.post(new TransferNotifyRunnable(this));
        	}
        }
	}
}
