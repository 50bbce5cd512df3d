/*
 * A single thread that polls a shared list and runs queued tasks one at a time in the order they
 * were added, while other threads add or remove tasks under the list's lock.
 */
package com.example.zerocloud.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务队列线程，按加入的顺序依次执行任务
 */
public class TaskQueueThread2 extends Thread {

	private List tasks = null;
	private boolean running = false;

	/** 构造方法 生成消息线程，声明消息队列 */
	public TaskQueueThread2() {
		tasks = new ArrayList();
	}

	public void addTask(Task task) {
		synchronized (tasks) {
			tasks.add(task);
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void stopRunning() {
		running = false;
	}
	
	public void removeTask(Task task) {
		synchronized (tasks) {
			tasks.remove(task);
		}
	}

	@Override
	public void run() {
		running = true;
		while (running) {
			try {
				Task task = null;
				synchronized (tasks) {
					if (tasks.size() == 0) {
						// continue still runs the finally block, so an empty queue is polled about
						// once a millisecond.
						continue;
					}
					task = (Task) tasks.get(0);
					// The task is taken under the lock, so no other thread can remove it between
					// get and remove; the nested synchronized works because the lock is reentrant.
					removeTask(task);
				}

				try {
					// The task runs outside the lock, so a slow task does not block addTask, and
					// an exception ends only that task.
					task.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
