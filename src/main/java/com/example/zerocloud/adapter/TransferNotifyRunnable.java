/*
 * Posted by TransferProgressTask so the upload list refresh runs on TransferAdapter's handler
 * thread.
 */
package com.example.zerocloud.adapter;

class TransferNotifyRunnable implements Runnable {
	final TransferProgressTask owner;
	TransferNotifyRunnable (TransferProgressTask a) {
		owner = a;
	}
	
	@Override
	public void run() {
		owner.owner.notifyDataSetChanged();
	}
}
