package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.types.FileAttributes;
import com.example.zerocloud.media.ToastUtil;

/**
 * Runs task results on the handler's thread: -1 is an error, 1 is info loaded, 2 is role changed,
 * 3 is action done.
 */
class UserInfoHandler extends Handler{
    final GroupUserInfoActivity activity;
	
	UserInfoHandler(GroupUserInfoActivity paramGroupUserInfoActivity){
		this.activity=paramGroupUserInfoActivity;
	}
	
	public void handleMessage(Message paramMessage)
    {
      // obj may be null when a task caught an exception.
      ResultCode localk = (ResultCode)paramMessage.obj;
      switch (paramMessage.what)
      {
      
      case -1:
        activity.handleErrorCode(localk,activity);
        return;
      case 1:
        activity.showUserInfo();
        return;
      case 2:
        // The local role is flipped only after the server accepts it, and the button text then
        // offers the opposite action.
        if (activity.user.getRole() == FileAttributes.administrator)
        {
          activity.user.setRole(FileAttributes.ordinary);
          activity.setManagerButton.setText("设置管理员");
        }
        else
        {
          activity.user.setRole(FileAttributes.administrator);
          activity.setManagerButton.setText("取消管理员");
        }
        // Rebuilds the group settings screen through its static instance, which must still exist.
        GroupSettingActivity.instance4.loadGroupMembers();
        ToastUtil.show(activity.getApplicationContext(), "修改成功");
        return;
      case 3:
    	  GroupSettingActivity.instance4.loadGroupMembers();
        activity.finish();
        ToastUtil.show(activity.getApplicationContext(), "逐出成功");
      }
      
    }
}
