/*
 * Applies task results posted to handler7 on the group search screen. A what of -1 goes to error
 * handling. A what of 0 fills the result views from the group loaded into dataManager and swaps
 * the empty text for the result layout. A what of 1 confirms a sent join request and closes the
 * activity.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ToastUtil;

class GroupFindHandler extends Handler{
	final GroupFindActivity activity;
	GroupFindHandler(GroupFindActivity activity){
		super();
		this.activity = activity;
	}
	
	public void handleMessage(Message msg){
		ResultCode code = (ResultCode)msg.obj;
		switch(msg.what){
		case -1:
			activity.handleErrorCode(code, activity);
			break;
		case 0:
			CustomFile cf = activity.dataManager.group;
			activity.nameText.setText(cf.getName());
			activity.idText.setText(activity.keyword);
			activity.peoplesText.setText(cf.getModifiedTime()
					+"/"+cf.getUploadTime());
			// categories is indexed by the enum ordinal, so it needs an entry for every category.
			activity.typeText.setText(activity.categories[cf.getCategory().ordinal()]);
			activity.noticeText.setText(cf.getPath());
			activity.emptyText.setVisibility(View.GONE);
			activity.resultLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			ToastUtil.show(activity, "验证请求发送成功！");
			activity.finish();
			break;
		}
	}
}
