/*
 * Sends the stored hint request through the app's server and reports to the activity's handler6:
 * what 1 when appData is null, what 0 on SUCCESS, and what -1 with the ResultCode otherwise,
 * including a null code when getHint throws. It reaches the activity through the listener that
 * created it.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class SendHintTask implements Task {
	final SendHintClickListener owner;

	SendHintTask(SendHintClickListener sendhintclicklistener) {
		owner = sendhintclicklistener;
	}

	@Override
	public void execute() {
		if (owner.activity.appData == null) {
			Message msg = new Message();
			msg.what = 1;
			owner.activity.handler6.sendMessage(msg);
		} else {
			ResultCode res = null;
			try {
				res = owner.activity.appData.getServer().getHint(
						owner.activity.findHintResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (res != ResultCode.SUCCESS) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = res;
				owner.activity.handler6.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = res;
				owner.activity.handler6.sendMessage(msg);
			}
		}
	}
}
