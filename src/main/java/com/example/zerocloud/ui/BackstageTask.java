/*
 * Worker task that asks the current user to create a backstage group state and posts to the
 * activity's handler: what 0 on SUCCESS, otherwise what -1, with the ResultCode attached in both
 * cases.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.Level;

class BackstageTask implements Task {

	final BaseActivity activity;
	
	BackstageTask(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void execute() {
		ResultCode resultCode = null;	
		// An exception is swallowed and leaves resultCode null, which counts as a failure and is
		// posted as -1 with a null obj.
		try {
			resultCode = ((BaseActivity) activity).currentUser.createGroupState(Level.backstage);
		} catch (Exception e) {
		}
		if (resultCode != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = resultCode;
			((BaseActivity) activity).handler.sendMessage(msg);
			return;
		} else {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = resultCode;
			((BaseActivity) activity).handler.sendMessage(msg);
		}
	}
}
