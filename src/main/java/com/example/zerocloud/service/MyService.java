/*
 * A background service whose worker thread opens a ChatSession and publishes it as
 * UILApplication.accountManager. It may log in with the saved account and broadcast the result,
 * then waits for any login before it starts the heartbeat. The static running flag lets start()
 * launch the worker only once, until something resets the flag. The volatile destroyed flag lets
 * onDestroy stop the worker at its next check.
 */
package com.example.zerocloud.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.model.Album;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.prefs.PrefsStore;
import com.example.zerocloud.transfer.ChatSession;

/**
 * 后台服务：建立与服务器的会话（UILApplication.accountManager），设置了自动登录时用保存的账号登录，
 * 并以 "action.login" 广播登录结果；登录成功后开始心跳，接收服务器推送的消息。
 */
public class MyService extends Service {
	// 心跳（拉取消息列表）间隔，毫秒
	private static final long HEARTBEAT_INTERVAL = 5000;

	// 本进程中服务的工作是否已经开始；登录界面每次进入时置为 false，让重新启动的服务重新建立会话
	public static boolean running = false;
	// 为 false 时不自动登录（注册成功后回到登录界面）
	public static boolean loginFlag = true;

	private volatile ChatSession session;
	private volatile boolean destroyed = false;

	/**
	 * Returns true when the system's running-service list holds an entry whose class name equals
	 * MyService's.
	 */
	public static boolean isRunning(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MyService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 推送通知（系统消息）已由 ChatSession.handleEvent 存入数据库，这里提示群组页有新消息
	 */
	public static void handleSystemInfo(Album album) {
		UILApplication.shutdownPending = true;
		if (Fragment_group.instance != null) {
			Fragment_group.instance.sendNewMessageTip();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start request reaches start(), but the running guard means only the first one
		// spawns a worker.
		start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		if (session != null) {
			// session stays null until the worker's ChatSession constructor returns, so a service
			// destroyed before then has no heartbeat to stop.
			session.getServer().stopHeartbeat();
		}
		super.onDestroy();
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
		// 建立连接会阻塞，放在工作线程中
		new Thread(new Runnable() {
			@Override
			public void run() {
				work();
			}
		}).start();
	}

	private void work() {
		session = new ChatSession();
		// 建立连接期间服务已被停止（登录界面重新启动了服务），交给新的服务
		if (destroyed) {
			return;
		}
		UILApplication.accountManager = session;
		PrefsStore prefs = UILApplication.cacheManager;
		// Auto-login needs both loginFlag and the saved auto-login setting; otherwise no broadcast
		// is sent and the worker just waits for a login made elsewhere.
		if (loginFlag && prefs.isAutoLogin()) {
			Intent intent = new Intent("action.login");
			ResultCode result;
			try {
				String name = prefs.getName();
				result = session.login(name);
				if (result == ResultCode.SUCCESS) {
					String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
							.getDeviceId();
					// The password login runs only after the name step returned SUCCESS; otherwise
					// the name step's result is the one reported.
					result = session.loginWithPassword(name, prefs.getPwd(), "",
							deviceId, false);
				}
				intent.putExtra("exception", result.toString());
			} catch (Exception e) {
				result = ResultCode.ERROR;
				intent.putExtra("exception", e.toString());
			}
			// loginResult always holds a code: the last login step's result, or ERROR after any
			// exception, in which case "exception" carries the exception text.
			intent.putExtra("loginResult", result.getCode());
			sendBroadcast(intent);
		}
		// 自动登录或在登录界面登录成功后开始心跳
		while (!destroyed && !session.getServer().loggedIn) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
		// Checked again because onDestroy can run after the loop's last test.
		if (!destroyed) {
			session.getServer().startHeartbeat(HEARTBEAT_INTERVAL);
		}
	}
}
