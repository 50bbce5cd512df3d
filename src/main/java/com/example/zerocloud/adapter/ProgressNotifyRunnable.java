/*
 * Posted by ProgressPollTask to refresh MessageAdapter after the upload value changes.
 */
package com.example.zerocloud.adapter;

class ProgressNotifyRunnable implements Runnable {
	final ProgressPollTask owner;
	ProgressNotifyRunnable (ProgressPollTask task) {
		owner = task;
	}
	
	@Override
	public void run () {
		owner.owner.notifyDataSetChanged ();
	}
}
