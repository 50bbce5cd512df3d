/*
 * Receives the download thread's messages on the looper of the thread that built the adapter. what
 * -1 carries a ResultCode in obj: a session timeout exits the app, and any other code is shown as
 * a toast. what 2 ends the head task: it counts a failure when arg1 is -1, removes the head and
 * sets ready so the poll thread takes the next task. When the queue is then empty, it reports
 * failures and refreshes the transfer and file lists.
 */
package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.Fragment_translate;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.ui.BaseActivity;

class DownloadHandler extends Handler {
        final DownloadAdapter adapter;

        DownloadHandler(DownloadAdapter adapter) {
            this.adapter = adapter;
        }

        @SuppressWarnings("deprecation")
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1:
                ResultCode ec = (ResultCode) msg.obj;
                if (ec == null) {
                    System.out.println("异常 - "
                            +this.getClass().getCanonicalName());
                    return;
                }
                // Session timeout
                if (ec == ResultCode.SESSION_TIMEOUT) {
                    BaseActivity.instance.exitApp();
                    ToastUtil.show(adapter.context, "会话超时，重新登录");
                    System.out.println("SessionId - "
                            + this.getClass().getCanonicalName());
                    return;
                } else{
                    ToastUtil.show(adapter.context, ec
                            .toString());
                }
                break;
            case 2:
                if (msg.arg1 == -1) {
                    adapter.failCount++;
                }
                if (ChatCache.DownloadRecords.size() > 0) {
                    ChatCache.DownloadRecords.remove(0);
                }
                adapter.ready = true;
                // With three queued tasks and one failure, the third message empties the queue and
                // shows 下载完成,失败1个; failCount then resets for the next batch.
                if (ChatCache.DownloadRecords.size() == 0) {
                    if(adapter.failCount>0){
                        String str = "下载完成,失败" + adapter.failCount + "个";
                        ToastUtil.show(adapter.context, str);
                    }
                    adapter.failCount = 0;
                    Fragment_translate.instance.refreshDownloadList();
                    Fragment_translate.instance.refreshCompleteList();
                    // 刷新本地的一些信息
                    Fragment_list.instance.loadCachedFiles();// 加载本地的文件数据
                }
                // Runs for every finished task, empty queue or not, so both lists redraw after
                // each download.
                Fragment_list.instance.notifyAdapterChanged();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
