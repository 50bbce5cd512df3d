/*
 * Sends a join request for the group whose id is in activity.keyword, passing this task's own
 * keyword as the second argument. The result goes to handler7: what 1 on success, or -1 for other
 * non-null codes.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ToastUtil;

class GroupFindJoinTask implements Task {
	final String keyword;
	final GroupFindActivity activity;
	GroupFindJoinTask(GroupFindActivity activity,
			String keyword){
		this.activity = activity;
		this.keyword = keyword;
	}
	
	@Override
	public void execute() {
		ResultCode code = null;
		try {
			code = activity.dataManager.joinGroup(
					Long.parseLong(activity.keyword),
					keyword);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ToastUtil.showFromThread(activity, "加入群失败");
			return;
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showFromThread(activity, "加入群失败");
			return;
		}
		if(code==ResultCode.SUCCESS){
			Message msg = new Message();
			msg.what = 1;
			msg.obj = code;
			activity.handler7.sendMessage(msg);
		}else if(code==null){
			ToastUtil.showFromThread(activity, "您已在该群中");
		}else{
			Message msg = new Message();
			msg.what = -1;
			msg.obj = code;
			activity.handler7.sendMessage(msg);
		}
	}

}
