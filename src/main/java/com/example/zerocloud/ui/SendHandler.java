package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Handles list refresh requests posted by UploadStartThread.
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
		    // Refreshes with activity.pending, not with the subFolders and files set by the
		    // thread.
		    case 0:
			    activity.refreshList(activity.pending);
			    break;
		}
	}
	final SendYunFileActivity activity;
}
