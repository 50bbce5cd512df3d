/*
 * Receives one batch of events from an Observable, starts a background task queue if it is not
 * running, and hands the batch to it as an EventDispatchTask. It then unregisters itself, so it
 * handles a single notification per registration.
 */
package com.example.zerocloud.cache2;

import android.util.Log;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.model.Marker;
import com.example.zerocloud.ui.TaskQueueThread2;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessageObserver implements Observer {
	long lastUpdate = 0;
	String[] categories = { "亲人朋友", "校友同学", "工作同事", "兴趣爱好", "生活休闲","娱乐游戏" };
	List pending = new ArrayList();
	Marker group = null;
	AesCipher messageCache = null;
	boolean needsRefresh = false;
	TaskQueueThread2 worker = new TaskQueueThread2();
	int pendingCount = 0;
	int totalReceived = 0;

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * data must be a List: any other type throws ClassCastException at the cast, and null fails at
	 * size().
	 */
	@Override
	public void update(Observable observable, Object data) {
		
		needsRefresh = false;
		if (!worker.isRunning())
			worker.start();
		
		// Both flags are cleared together only when both are set; if just one is true, neither
		// changes.
		if (UILApplication.isComplete && UILApplication.isRefreshing) {
			UILApplication.isComplete = false;
			UILApplication.isRefreshing = false;
			Log.e("abc", "isComplete修改进入");
		}
		
		List events = (List) data;
		totalReceived += events.size();

		Log.e("abc", events.size()+"啊哦。。。。。我被通知了 "+totalReceived+"个"+events.size());
		worker.addTask(new EventDispatchTask(this, events));
		observable.deleteObserver(this);
	}
}
