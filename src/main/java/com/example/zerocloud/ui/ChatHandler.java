/*
 * Applies chat results to ChatActivity on the handler's thread. Codes 1 and 8 reload local
 * messages, and -1 routes an error code and closes the loading dialog. Code 3 shows the group held
 * by the data manager. Codes 7 and 10 rebuild or extend the static ChatActivity.messages and
 * newMessages lists and redraw them, and 9 only refreshes the adapter.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.model.FileDetail;
import com.example.zerocloud.core.result.ResultCode;

import java.util.List;

@SuppressLint("HandlerLeak")
class ChatHandler extends Handler {
    ChatHandler(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ResultCode code = null;
        switch (msg.what) {
            case 1:
                activity.loadLocalMessages();
                break;
            case -1:
                code = (ResultCode) msg.obj;
                activity.handleErrorCode(code, activity);
                activity.loadingDialog.dismiss();
                break;
            case 3:
                activity.group = activity.dataManager.group;
                activity.groupNameView.setText(activity.group.name);
                System.out.println("群 -- " + activity.group.toString());
                break;
            case 2:
                code = (ResultCode) msg.obj;
                // Cases 2 and 4 act only on failure; a SUCCESS code leaves the loading dialog
                // showing.
                if (code != ResultCode.SUCCESS) {
                    ToastUtil.showToast(activity.getApplicationContext(),
                            code.toString());
                    activity.loadingDialog.dismiss();
                }
                break;
            case 4:
                code = (ResultCode) msg.obj;
                if (code != ResultCode.SUCCESS) {
                    ToastUtil.showToast(activity.getApplicationContext(),
                            code.toString());
                    activity.loadingDialog.dismiss();
                }
                break;
            case 7:
                // Order matters: messages from the download thread come first, then the cached
                // list for this group keyed by group.size, then messages added in this session
                // from newMessages.
                ChatActivity.messages = activity.downloadThread.getMessages();
                for (int i = 0; i < ((List) ChatCache.messageCache.get(activity.group.size))
                        .size(); i++) {
                    FileDetail m = (FileDetail) ((List) ChatCache.messageCache.get(activity.group.size))
                            .get(i);
                    ChatActivity.messages.add(m);
                }
                ChatActivity.messages.addAll(ChatActivity.newMessages);
                activity.showMessages(ChatActivity.messages);
                break;
            case 8:
                activity.loadLocalMessages();
                break;
            case 9:
                ChatActivity.adapter.notifyDataSetChanged();
                break;
            case 10:
                // A single new FileDetail goes into both lists, so a later what 7 rebuild, which
                // appends newMessages, still includes it.
                FileDetail m = (FileDetail) msg.obj;
                ChatActivity.messages.add(m);
                ChatActivity.newMessages.add(m);
                activity.showMessages(ChatActivity.messages);
                break;
            default:
                break;
        }
    }

    final ChatActivity activity;
}
