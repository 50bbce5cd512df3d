/*
 * Pings the server on each tick; catching exceptions keeps the Timer from being cancelled.
 */
package com.example.zerocloud.client;

import java.util.TimerTask;

class PingTask extends TimerTask {
	final BaseClient client;

	PingTask(BaseClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		try {
			this.client.ping();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
