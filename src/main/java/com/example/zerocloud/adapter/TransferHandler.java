/*
 * Handles TransferAdapter's messages on the thread that created the adapter: 1 refreshes the list,
 * 2 finishes the head upload, and -1 reports a ResultCode error.
 */
package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.Fragment_translate;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.media.ToastUtil;

class TransferHandler extends Handler {
	
	final TransferAdapter owner;
	
	TransferHandler (TransferAdapter a) {
		owner = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){				
		case 1:
			owner.notifyDataSetChanged ();
			break;
		case 2:
			// arg1 -1 marks a failed transfer; any other value counts as done.
			if (msg.arg1 == -1)
				owner.failCount++;
			FileEntry fe = (FileEntry)msg.obj;
			if(fe != null){
				Fragment_list.instance.rebuildFileList();
			}
			// The finished item is the head, since the worker always takes index 0. Setting idle
			// afterwards lets the worker start the next item.
			if (ChatCache.uploadQueue.size () > 0)
				ChatCache.uploadQueue.remove(0);
			owner.idle = true;
			// When the queue empties, a toast appears only if failures occurred, e.g. two failures
			// show a count of 2. The count then resets for the next batch.
			if (ChatCache.uploadQueue.size() == 0) {
				if (owner.failCount > 0)
					ToastUtil.show(owner.context, "上传完成,失败 " + owner.failCount + "个");
				owner.failCount = 0;
				Fragment_list.instance.rebuildFileList();
				
				Fragment_translate.instance.refreshUploadList();
				System.gc();
			}
			owner.notifyDataSetChanged ();
			break;	
		case  - 1:
		
			ResultCode code = (ResultCode)msg.obj;
			// A null code is only logged; a session timeout exits the app before showing its
			// toast.
			if (code == null) {
				System.out.println("异常 - " + getClass().getCanonicalName());
			}
			else if(code == ResultCode.SESSION_TIMEOUT){
				BaseActivity.instance.exitApp();
				ToastUtil.show(owner.context, "会话超时，重新登录");
				System.out.println("SessionId - " + getClass().getCanonicalName());
			} else {
				ToastUtil.show(owner.context, code.toString ());
			}
			break;
		}
	}
	
}
