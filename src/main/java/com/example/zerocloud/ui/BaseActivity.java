/*
 * Common base for the app's screens. Each instance registers itself with the application and owns
 * a TaskQueueThread2 worker to which subclasses hand their background tasks. On creation it also
 * builds a loading dialog and reads the device id. The isForeground flag ties onStop and onResume
 * together: leaving the app queues a BackstageTask, and the next resume after that queues a
 * ReceptionCheckTask. onDestroy stops the worker and unregisters the activity, and helpers cover
 * version lookup, keyboard control, result-code handling, exit and logout.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.media.ToastUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
	/**
	 * Overwritten in every onCreate and not cleared on destroy, so it holds the most recently
	 * created screen, not necessarily the visible one.
	 */
	public static BaseActivity instance;
	String deviceId;
	public ProgressDialog loadingDialog;
	protected TaskQueueThread2 taskThread;
	ChatSession currentUser;
	/**
	 * Starts true, so a first onResume queues nothing.
	 */
	boolean isForeground = true;// 当前activity是否处于前台
	Handler handler = new BaseActivityHandler(this);

	private void storeInstanceAndUser() {
		instance = this;
		currentUser = UILApplication.accountManager;
	}

	private void setUpLoadingDialogAndDeviceId() {
		// Neither back nor a touch outside dismisses it; whoever shows it must dismiss it.
		loadingDialog = new ProgressDialog(this, R.style.FullHeightDialog);
		loadingDialog.setMessage("正在加载···");
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		// "phone" is the value of Context.TELEPHONY_SERVICE; getDeviceId needs the
		// READ_PHONE_STATE permission and throws a SecurityException without it.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService("phone");
		deviceId = tm.getDeviceId();
	}

	public int getVersionCode(Context context) {
		// -1 is kept when the hard-coded package is not found, letting callers tell a failed
		// lookup from a real version code.
		int versionCode = -1;
		try {
			// 获取versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					"com.example.zerocloud", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getVersion", e.getMessage());
		}
		return versionCode;
	}

	public static void showKeyboardLater(Context context) {
		Timer time = new Timer();
		ShowKeyboardTask ktt = new ShowKeyboardTask(context);
		// 500毫秒后执行一次
		time.schedule(ktt, 500);
	}

	public void handleErrorCode(ResultCode cod, Context context) {
		// A null code is only logged; the user sees nothing.
		if (cod == null) {
			Log.e("abc", "异常 - " + context.getClass().getCanonicalName());
		} else if (cod == ResultCode.SESSION_EXPIRED) {
			exitApp();
			Log.e("abc", "SessionId - " + context.getClass().getCanonicalName());
		} else if (cod == ResultCode.GENERAL_ERROR) {
			ToastUtil.show(context, cod.toString());
		}
		else if(cod == ResultCode.LOGIN_RETRY){
			// Valid only when context is a LoginActivity; any other context throws
			// ClassCastException here.
			LoginActivity loginActivity = (LoginActivity)context;
			loginActivity.showForceLoginDialog();
		}
		else {
			ToastUtil.show(context, cod.toString());
		}
	}

	public String getVersionName(Context context) {
		// The empty default is returned when the package lookup fails.
		String versionName = "";
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					"com.example.zerocloud", 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getVersion", e.getMessage());
		}
		return versionName;
	}

	protected void startWorker() {
		if (taskThread == null) {
			taskThread = new TaskQueueThread2();
		}
		// The isAlive check keeps a repeat call from calling start on a running thread, which
		// would throw IllegalThreadStateException.
		if (!taskThread.isAlive()) {
			taskThread.start();
		}
	}

	public void exitApp() {
		// Registered screens are finished before System.exit ends the process.
		UILApplication.getInstance().finishActivities();
		System.exit(0);
	}

	public void logoutToLogin() {
		UILApplication.getInstance().finishActivities();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("restart", 1);
		this.startActivity(intent);
		// Must follow startActivity so the slide animation applies to that transition.
		this.slideTransition();
	}

	public void hideKeyboard() {
		View focusView = this.getCurrentFocus();
		// Both checks are needed: without a decor view or a focused view there is no window token
		// to hide the keyboard from.
		if (this.getWindow().peekDecorView() != null && focusView != null) {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(focusView
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void slideTransition() {
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	public boolean isAppInForeground() {
		boolean isAppRunningForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as the app being in the background.
		if (appProcesses == null) {
			return isAppRunningForeground;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isAppRunningForeground = true;
				break;
			}
		}
		return isAppRunningForeground;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The worker starts first, so a subclass can queue tasks straight after super.onCreate
		// returns.
		startWorker();
		storeInstanceAndUser();
		setUpLoadingDialogAndDeviceId();

		// Registration lets finishActivities close this screen later; onDestroy removes it again.
		UILApplication.getInstance().registerActivity(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (taskThread != null) {
			taskThread.stopRunning();
		}
		// Destroying any screen clears the global inTransfer flag.
		UILApplication.inTransfer=false;
		UILApplication.getInstance().activities.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True only after onStop found the app in the background, so one background spell queues
		// one ReceptionCheckTask.
		if (isForeground == false) {
			isForeground = true;
			taskThread.addTask(new ReceptionCheckTask(this));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Moving between the app's own screens keeps its process in the foreground, so the flag
		// changes and a task is queued only when no foreground process of this package remains.
		if (!isAppInForeground()) {
			isForeground = false;
			taskThread.addTask(new BackstageTask(this));
		}
	}

}
