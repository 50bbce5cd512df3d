/*
 * Redraws the share list on the handler's thread when SpeedTask sees progress change.
 */
package com.example.zerocloud.adapter;

class NotifyAdapterTask implements Runnable{
	final SpeedTask enclosing;
	
	NotifyAdapterTask(SpeedTask enclosing){
		this.enclosing = enclosing;
	}
	@Override
	public void run() {
		enclosing.enclosing.notifyDataSetChanged();
	}
}
