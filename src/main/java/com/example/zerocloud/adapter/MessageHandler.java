package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.media.ToastUtil;

import java.util.List;

/** 
 * 类名: MessageHandler <br/>
 * 功能: 处理群分享下载结果与刷新列表 <br/>
 */
@SuppressLint("HandlerLeak")
class MessageHandler extends Handler {
	
	final GroupShareAdapter enclosing;
	MessageHandler(GroupShareAdapter enclosing){
		this.enclosing = enclosing;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// A null result means the path check or the temporary file failed before any download; a
		// session timeout exits the app; any other code is shown as its name.
		case -1: { // 表示失败
			ResultCode status = (ResultCode) msg.obj;
			if (status == null) {
				System.out.println("异常 - " + getClass().getCanonicalName());
			} else if (status == ResultCode.SESSION_TIMEOUT) {
				BaseActivity.instance.exitApp();
				ToastUtil.show(enclosing.context, "会话超时，重新登录");
				System.out.println("SessionId - " + getClass().getCanonicalName());
			} else {
				ToastUtil.show(enclosing.context, status.toString());
			}
			// The failed item leaves the queue as DownloadFinishTask takes a finished one off.
			((List) ChatCache.groupLists.get(enclosing.groupId)).remove(0);
			enclosing.idle = true;
			break;
		}
		// what = 1 only refreshes the list; no caller in the adapter sends it.
		case 1: {
			enclosing.notifyDataSetChanged();
			break;
		}
		default:
			break;
	    }
    }
}
