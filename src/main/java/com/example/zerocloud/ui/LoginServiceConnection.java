package com.example.zerocloud.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.service.LocalBinder;

/**
 * Starts the bound service on connect and stops the client on disconnect.
 */
class LoginServiceConnection implements ServiceConnection {
	final LoginActivity activity;

	LoginServiceConnection(LoginActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName paramComponentName,
			IBinder paramIBinder) {
		((LocalBinder) paramIBinder).getService().start();
	}

	public void onServiceDisconnected(ComponentName paramComponentName) {
		try {
			// Stop runs before release; if stop throws, release is skipped.
			UILApplication.accountManager.getServer().stopKeepAlive();
			UILApplication.accountManager.getServer().stopHeartbeat();
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
