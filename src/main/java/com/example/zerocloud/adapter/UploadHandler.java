/*
 * Handles transfer messages for a MessageAdapter's chat on the handler's thread: -1 reports an
 * error, 1 refreshes, 2 and 4 end an upload, and 3 and 5 end a download. Ending a transfer removes
 * the head of that chat's queue in ChatCache, sets the adapter's sent or finished flag and
 * refreshes the list.
 */
package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.ui.BaseActivity;

import java.util.List;

class UploadHandler extends Handler {
	final MessageAdapter	adapter;

	UploadHandler(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 出错
				ResultCode error = (ResultCode) msg.obj;
				BaseActivity.instance.handleErrorCode(error, adapter.context);
				break;
			case 1: // 列表刷新
				adapter.notifyDataSetChanged();
				break;
			case 2:// 上传成功一个文件
				// The finished upload is taken to be the queue head, and a queue must exist for
				// chatId; a missing one throws NullPointerException.
				if (((List) ChatCache.uploadQueues.get(adapter.chatId)).size() > 0)
					((List) ChatCache.uploadQueues.get(adapter.chatId)).remove(0);
				adapter.sent = true;
				// 如果全部上传完了，给个提示
				if (((List) ChatCache.uploadQueues.get(adapter.chatId)).size() == 0)
					ToastUtil.show(adapter.context, "全部上传完成");
				adapter.notifyDataSetChanged();
				break;
			case 3:// 下载成功一个文件
				if (((List) ChatCache.downloadQueues.get(adapter.chatId)).size() > 0)
					((List) ChatCache.downloadQueues.get(adapter.chatId)).remove(0);
				adapter.finished = true;
				// Only a successful download records progress: msg.obj must be the ShareItem,
				// whose totalBytes and offset go to both uploadHelper updates.
				ShareItem finishedItem = (ShareItem) msg.obj;
				adapter.uploadHelper.updateGroupFileHasDown(finishedItem.totalBytes, finishedItem.offset, 1);
				adapter.uploadHelper.updateGroupMessageFileHasDown(finishedItem.totalBytes, finishedItem.offset, 1);
				if (((List) ChatCache.downloadQueues.get(adapter.chatId)).size() == 0) {
				}
				adapter.notifyDataSetChanged();
				break;
			case 4:// 上传失败之后，处理上传队列
				// Same as case 2, but without the completion toast.
				if (((List) ChatCache.uploadQueues.get(adapter.chatId)).size() > 0)
					((List) ChatCache.uploadQueues.get(adapter.chatId)).remove(0);
				adapter.sent = true;
				adapter.notifyDataSetChanged();
				break;
			case 5:// 下载失败
				if (((List) ChatCache.downloadQueues.get(adapter.chatId)).size() > 0)
					((List) ChatCache.downloadQueues.get(adapter.chatId)).remove(0);
				adapter.finished = true;
				adapter.notifyDataSetChanged();
			}
		};

}
