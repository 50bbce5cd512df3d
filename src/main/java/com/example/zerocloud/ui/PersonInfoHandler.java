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
			activity.saveButton.setText("保存");
			activity.saveButton.setEnabled(true);
			activity.handleErrorCode(resultCode, activity);
			activity.loadingDialog.dismiss();
			break;
		case 0:
			ToastUtil.show(activity, "修改成功");
			activity.saveButton.setText("保存");
			if (activity.dataStore
					.contains(activity.userInfo.userId)) {
				activity.dataStore.update(activity.avatarBytes,
						activity.userInfo.userId,
						System.currentTimeMillis(),
						activity.emailInput.getText()
								.toString());
			} else {
				activity.dataStore.insert(
						activity.avatarBytes,
						activity.userInfo.userId,
						System.currentTimeMillis(),
						activity.emailInput.getText()
								.toString());
			}
			activity.profileChanged = false;
			Fragment_list.instance.initLoadingDialog();
			activity.saveButton.setEnabled(true);
			activity.loadingDialog.dismiss();
			activity.finish();
			break;
		case 3:
			if (resultCode != ResultCode.SUCCESS) {
				ToastUtil.show(activity, resultCode.toString());
				activity.avatarView.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.default_head));
				activity.loadingDialog.dismiss();
				break;
			}
			ToastUtil.show(activity, "设置成功");
			if (activity.dataStore
					.contains(activity.userInfo.userId)) {
				activity.dataStore.update(activity.avatarBytes,
						activity.userInfo.userId,
						new Date().getTime(), activity.emailInput
								.getText().toString());
			} else {
				activity.dataStore.insert(activity.avatarBytes,
						activity.userInfo.userId,
						new Date().getTime(), activity.emailInput
								.getText().toString());
			}
			LoginActivity.instance6
					.showHeadImage(Long.valueOf(activity.userInfo.userId));
			Fragment_list.instance.loadAvatar();
			UILApplication.downloadTasks.replace(
					Long.valueOf(activity.userInfo.userId),
					activity.avatarBitmap);
			activity.loadingDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
