/*
 * Posted by ProgressPollTask to refresh MessageAdapter after the download value changes.
 */
package com.example.zerocloud.adapter;

class ProgressRefreshRunnable implements Runnable {
	final ProgressPollTask owner;
	ProgressRefreshRunnable (ProgressPollTask task) {
		owner = task;
	}
	
	@Override
	public void run () {
		owner.owner.notifyDataSetChanged ();
	}
}
