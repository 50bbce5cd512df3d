/*
 * Builds a new group from the values the create-group screen collected and sends it, with the
 * activation code and the static server list, through appData.createGroup. The ResultCode goes to
 * handler5 as what 0 on SUCCESS and what -1 otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.core.result.ResultCode;

class CreateGroupTask implements Task {
	final CreateGroupActivity activity;

	CreateGroupTask(CreateGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.group = new CustomFile();
		activity.group.setName(activity.groupName);
		activity.group.setPath(activity.groupDesc);
		activity.group.setCategory(activity.groupType);
		activity.group.setLocation(activity.verifyType);
		activity.group.setHash(activity.verifyAnswer);
		// Stays null if createGroup throws, so an exception is reported as what -1 with a null
		// code.
		ResultCode res = null;
		try {
			res = activity.appData.createGroup(activity.group,
					activity.activationCode, CreateGroupActivity.serverList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (res != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = res;
			activity.handler5.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = res;
			activity.handler5.sendMessage(msg);
		}
	}
}
