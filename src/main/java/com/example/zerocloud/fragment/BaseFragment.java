/*
 * Gives fragments a per-instance background task thread and a loading dialog, both set up in
 * onCreate and with the thread stopped again in onDestroy. It also routes ResultCode errors to a
 * log entry, a toast, a forced-login dialog or a return to the login screen.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.ProgressDialog;
import com.example.zerocloud.ui.LoginActivity;
import com.example.zerocloud.ui.TaskQueueThread2;

/**
 * Base for the app's fragments: each instance owns a TaskQueueThread2 and a non-cancelable loading
 * dialog, both created in onCreate(Bundle).
 */
public class BaseFragment extends Fragment {

	/**
	 * Package-private so subclasses in this package can queue work on it; it exists only between
	 * onCreate and onDestroy.
	 */
	TaskQueueThread2 socketThread;
	protected ProgressDialog loadingDialog;

	private void initLoadingDialog() {
		loadingDialog = new ProgressDialog(getActivity(),R.style.FullHeightDialog);
		loadingDialog.setMessage("正在加载···");
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	@SuppressLint("NewApi")
	public void returnToLogin() {
		// Finishes the app's tracked activities before starting LoginActivity with isAutoRun
		// false.
		UILApplication.getInstance().finishActivities();
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("isAutoRun", false);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Checked with isRunning before start, since a thread can be started only once.
		socketThread = new TaskQueueThread2();
		if (!socketThread.isRunning())
			socketThread.start();

		initLoadingDialog();
	}

	/**
	 * A null code is only logged; SHOW_TOAST and any other unmatched code both toast its text.
	 * FORCE_LOGIN needs a LoginActivity as the context.
	 */
	public void handleError(ResultCode object, Context context) {
		if (object == null) {
			Log.e("abc", "异常 - " + context.getClass().getCanonicalName());
		} else if (object == ResultCode.SESSION_EXPIRED) {
			returnToLogin();
			Log.e("abc", "SessionId - " + context.getClass().getCanonicalName());
		} else if (object == ResultCode.SHOW_TOAST) {
			ToastUtil.show(context, object.toString());
		} else if (object == ResultCode.FORCE_LOGIN) {
			((LoginActivity) context).showForceLoginDialog();
		} else {
			ToastUtil.show(context, object.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so the thread outlives the fragment's own teardown only
		// briefly.
		socketThread.stopRunning();
	}

}
