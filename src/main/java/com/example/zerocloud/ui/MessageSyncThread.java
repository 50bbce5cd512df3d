/*
 * A daemon worker that takes conversion jobs in FIFO order, decrypts each batch of records with
 * convertMessages and stores the result as messages. It posts what 7 after each job. enqueue may
 * be called from any thread, and the UI then reads a snapshot with getMessages().
 */
package com.example.zerocloud.ui;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序把从数据库读出的消息记录解密成聊天列表项（convertMessages 要取群密钥，不能在界面线程做），
 * 每处理完一批发 what 7，界面用 getMessages() 取结果。
 */
class MessageSyncThread extends Thread {

	final ChatActivity activity;
	/**
	 * Each job is a two-element array of records and afterMessage. Access is guarded by the
	 * queue's own monitor, separate from the thread's.
	 */
	private final List queue = new ArrayList();
	/**
	 * Replaced as a whole under the thread's monitor, and getMessages returns a copy, so a reader
	 * never holds a list that is being swapped.
	 */
	private List messages = new ArrayList();

	MessageSyncThread(ChatActivity activity) {
		this.activity = activity;
		// As a daemon thread, it does not keep the process alive once other threads end.
		setDaemon(true);
	}

	/**
	 * afterMessage 为 true 时记录接在列表后面，否则插到前面（更早的一页）。
	 */
	public void enqueue(List records, boolean afterMessage) {
		synchronized (queue) {
			queue.add(new Object[] { records, afterMessage });
			queue.notify();
		}
	}

	public synchronized List getMessages() {
		return new ArrayList(messages);
	}

	@Override
	public void run() {
		while (true) {
			Object[] job;
			synchronized (queue) {
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						// An interrupt ends the thread only while it waits; the thread does not
						// check for one during conversion.
						return;
					}
				}
				job = (Object[]) queue.remove(0);
			}
			try {
				// 文件消息要按群的数据服务器列表解析，第一次先取来
				if (activity.dataManager.getGroupServers(activity.group.size) == null)
					activity.dataManager.loadGroupFiles(activity.group.size);
				List converted = activity.convertMessages((List) job[0],
						activity.group.size, (Boolean) job[1]);
				synchronized (this) {
					messages = converted;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 7;
			activity.mHandler.sendMessage(msg);
		}
	}
}
