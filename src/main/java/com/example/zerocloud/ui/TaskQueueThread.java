/*
 * Worker thread that runs queued Task objects one at a time, oldest first, while running is true;
 * a task's exception is printed and the loop goes on.
 */
package com.example.zerocloud.ui;

import java.util.ArrayList;
import java.util.List;

public class TaskQueueThread extends Thread {
	private List tasks = null;
	private boolean running = false;

	public TaskQueueThread() {
		tasks = new ArrayList();
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		for (running = true; running;) {
			try {
				Task task = null;
				synchronized (tasks) {
					if (tasks.size() == 0) {
						// With an empty queue, continue still passes through finally, so the
						// thread polls every 1 ms.
						continue;
					}
					task = (Task) tasks.get(0);
					tasks.remove(0);
				}
				try {
					task.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
