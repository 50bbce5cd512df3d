package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

/**
 * Handles the results posted by YunLoadThread (root loaded or failed) and UploadStartThread (list refresh).
 */
@SuppressLint("HandlerLeak")
class SendHandler extends Handler
{
	SendHandler(SendYunFileActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what){
		    // Refreshes with activity.pending, which refreshList rebuilds from the subFolders and
		    // files set by the thread.
		    case 0:
			    activity.refreshList(activity.pending);
			    break;
		    // 根目录加载完成
		    case 7:
			    activity.setPathViewPos(activity.rootItem);
			    activity.refreshList(activity.pending);
			    break;
		    case -1:
			    activity.handleErrorCode((ResultCode) msg.obj, activity);
			    break;
		}
	}
	final SendYunFileActivity activity;
}
