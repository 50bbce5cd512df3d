/*
 * Timer task that asks the server for a message list for the client on each run, registering the
 * client's observer on the packet first. Exceptions are printed rather than thrown, because an
 * uncaught one would end the Timer's thread.
 */
package com.example.zerocloud.client;

import com.example.zerocloud.net.type.GroupState;
import com.example.zerocloud.message.MessageListPacket;

import java.util.Date;
import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
	final BaseClient client;

	HeartbeatTask(BaseClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		MessageListPacket messageListPacket = new MessageListPacket(new Date(0),
				new Date(0), 0, 1000, GroupState.startTime, true);
		messageListPacket.addObserver(this.client.observer);
		try {
			this.client.sendRequest(messageListPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
