/*
 * Runs on the UI thread and drives the login flow from the what codes posted to it. It handles
 * errors and a failed connection, saves the account after a login succeeds, loads and caches the
 * head image, checks the app version and finally enters the main screen. Each success case starts
 * the next request on the activity, so the order of steps depends on which code each request posts
 * back.
 */
package com.example.zerocloud.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ToastUtil;

class LoginHandler extends Handler {

	final LoginActivity activity;
	
	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// The cast happens before the switch, so a message without an obj, such as LoginTask's -1,
		// gives a null code here.
		ResultCode resultCode = (ResultCode) msg.obj;
		switch (msg.what) {
		case -1:
			// 显示错误码
			activity.loadingDialog.dismiss();
			activity.initViews();
		// Case -1 has no break, so after re-initialising the views it also runs this error
		// handling.
		case -2:
			activity.loadingDialog.dismiss();
			// A null code comes from a call that failed or threw; it is only logged and the user
			// sees no toast.
			if(resultCode == null) {
				Log.e("abc", "异常 - " +  this.getClass().getCanonicalName());
			} else if (resultCode == ResultCode.SESSION_INVALID) {
				activity.restartSession();
				Log.e("abc", "SessionId - " +  this.getClass().getCanonicalName());
			} else if ( resultCode == ResultCode.WRONG_CREDENTIALS) {
				ToastUtil.show(activity, "用户名或密码错误");
			} else if(resultCode == ResultCode.NEED_CONFIRM) {
				// NEED_CONFIRM opens the force-login dialog, whose confirm button retries doLogin
				// with force set to true.
				activity.showForceLoginDialog();
			} else {
				ToastUtil.show(activity,
						resultCode.toString());
			}
			activity.waitImage.setVisibility(View.GONE);
			break;
		case 0:
			ToastUtil.show(activity, "连接服务器失败");
			activity.loadingDialog.dismiss();
			break;
		case 1:
			// On success, the typed credentials and the server's serial, session key, last active
			// time and link name are saved, and auto login is turned on.
			activity.accountStore.setName(activity.username);
			activity.accountStore.setPwd(activity.password);
			activity.accountStore.setUserId(UILApplication.accountManager
					.getServer().serial);
			activity.accountStore.setSessionIdTime(System.currentTimeMillis());
			activity.accountStore.setSessionId(UILApplication.accountManager
					.getServerKeyBytes());
			activity.accountStore.setSessionIdTime((UILApplication.accountManager
					.getServer().lastActiveTime));
			activity.accountStore.setLinkKey(UILApplication.accountManager
					.getServerName());
			activity.accountStore.setAutoLogin(true);
			if (!activity.bitmapCache.userExists(UILApplication.accountManager
					.getServer().serial)) {
				activity.bitmapCache.insertUser(UILApplication.accountManager
						.getServer().serial, activity.username);
			}
			activity.requestOffline();
			break;
		case 2:
			activity.showCheckVersionDialog();
			break;
		case 3:
			System.out.println(" fraglist 图片 " + activity.session.data);
			// With no image data the head image stays as it is, but the version check still runs.
			if (activity.session.data == null) {	
			} else {
				Bitmap test = BitmapFactory.decodeByteArray(
						activity.session.data, 0, activity.session.data.length);
				activity.headImage.setImageBitmap(test);
				activity.headBitmap = test;
				// The cached row is updated or inserted with the login request's date as its image
				// time, which case 4 later compares against.
				if (activity.bitmapCache
						.userExists(UILApplication.accountManager
								.getServer().serial)) {
					activity.bitmapCache.updateUserHeadImage(activity.session.data,
							UILApplication.accountManager.getServer().serial,
							activity.loginRequest.date.getTime(),
							activity.username);
				} else {
					activity.bitmapCache.insertUserWithHeadImage(activity.session.data,
							UILApplication.accountManager.getServer().serial,
							activity.loginRequest.date.getTime(),
							activity.username);
				}
			}
			activity.requestVersionCheck();
			break;
		case 4:
			activity.headBitmap = activity.bitmapCache
					.getUserHeadImage(String.valueOf(UILApplication.accountManager
							.getServer().serial));
			// With no cached head image, the default image is shown and a forced login is
			// requested.
			if (activity.headBitmap == null) {
				activity.headBitmap = activity.defaultHeadBitmap;
				activity.requestForceLogin();
			} else if (activity.bitmapCache.getHeadImageTime() < activity.loginRequest.date
					.getTime()) {
				// The cached image is older than the login request's date; for example, cached
				// 1000 and request 2000 forces a login, while equal times go on to the version
				// check.
				activity.requestForceLogin();
			} else {
				activity.requestVersionCheck();
			}
			break;
		case 5:
			activity.requestUserInfo(UILApplication.accountManager
					.getServer().serial);
			break;
		case 6:
			activity.enterMainScreen();
			break;
		case 7:
			// A version error is shown when flags is above 1 or size or limit is positive; for
			// example, flags 1, size 0 and limit 0 show nothing and nothing further happens.
			if (activity.syncRequest.getFlags() > 1
					|| activity.syncRequest.getSize() > 0
					|| activity.syncRequest.getLimit() > 0) {
				activity.showVersionErrorDialog();
			}
			break;
		default:
			break;
		}
	}

}
