/*
 * Applies profile edits on the UI thread. -1 restores the save button and reports the error. 0
 * stores the head image under the user's serial after a profile save and closes the screen. 3
 * stores a newly uploaded avatar and refreshes it on the login screen, the list fragment and the
 * download cache. The local row is keyed by userInfo.serial and holds headBuffer together with the
 * mail field's text and the current time.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.media.ToastUtil;

import java.util.Date;

class PersonInfoHandler extends Handler {

	final PersonInfoActivity activity;
	
	PersonInfoHandler(PersonInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		ResultCode resultCode = (ResultCode) msg.obj;
		switch (msg.what) {
		case -1:
			// The save button is reset before the error is shown, so the user can try again.
			activity.tv_save.setText("保存");
			activity.tv_save.setEnabled(true);
			activity.handleErrorCode(resultCode, activity);
			activity.loadingDialog.dismiss();
			break;
		case 0:
			ToastUtil.show(activity, "修改成功");
			activity.tv_save.setText("保存");
			// An existing row for this serial is updated and a missing one is inserted, in both
			// cases with the current time as the image time.
			if (activity.dataStore
					.userExists(activity.userInfo.serial)) {
				activity.dataStore.updateUserHeadImage(activity.headBuffer,
						activity.userInfo.serial,
						System.currentTimeMillis(),
						activity.mail.getText()
								.toString());
			} else {
				activity.dataStore.insertUserWithHeadImage(
						activity.headBuffer,
						activity.userInfo.serial,
						System.currentTimeMillis(),
						activity.mail.getText()
								.toString());
			}
			// The edits are marked as saved before the activity finishes.
			activity.userHasModified = false;
			Fragment_list.instance.loadUserInfo();
			activity.tv_save.setEnabled(true);
			activity.loadingDialog.dismiss();
			activity.finish();
			break;
		case 3:
			// On a non-SUCCESS code the default head is shown again and the rest of case 3 is
			// skipped.
			if (resultCode != ResultCode.SUCCESS) {
				ToastUtil.show(activity, resultCode.toString());
				activity.head.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.default_head));
				activity.loadingDialog.dismiss();
				break;
			}
			ToastUtil.show(activity, "设置成功");
			if (activity.dataStore
					.userExists(activity.userInfo.serial)) {
				activity.dataStore.updateUserHeadImage(activity.headBuffer,
						activity.userInfo.serial,
						new Date().getTime(), activity.mail
								.getText().toString());
			} else {
				activity.dataStore.insertUserWithHeadImage(activity.headBuffer,
						activity.userInfo.serial,
						new Date().getTime(), activity.mail
								.getText().toString());
			}
			// LoginActivity.instance, Fragment_list.instance and downloadTasks are static and have
			// to be non-null when this runs.
			LoginActivity.instance
					.showHeadImage(Long.valueOf(activity.userInfo.serial));
			Fragment_list.instance.loadAvatar();
			UILApplication.downloadTasks.replace(
					Long.valueOf(activity.userInfo.serial),
					activity.myBitmap);
			activity.loadingDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
