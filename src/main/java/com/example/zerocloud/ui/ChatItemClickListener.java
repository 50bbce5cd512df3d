/*
 * Reacts to a tap on a chat row holding a group-uploaded file. It opens the local copy stored in
 * groupDownloadDir under the share's hash when that copy exists. When the copy is gone, it resets
 * the downloaded flag in the database, or it queues the share for download.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.media.FileOpener;
import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.model.FileDetail;
import com.example.zerocloud.model.ShareItem;

import java.io.File;
import java.util.List;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
    ChatItemClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // 列表带有头部，下标减一
        FileDetail detail = (FileDetail) ChatActivity.messages.get(position
                - 1);

        if (detail.getCategory() == MessageType.GroupUpLoadFile) {
            final ShareItem share = detail.getShare();
            // When share.length differs from userInfo.serial, status picks the branch; otherwise
            // the file is only opened if it exists, with no database change or queueing.
            if (share.length != activity.userInfo.serial) {
                if (share.status == 1) {
                    File f = new File(activity.groupDownloadDir + "/" + share.hash);
                    if (f.exists()) {
                        FileOpener.openFile(
                                activity.getApplicationContext(), f);
                    } else {
                        // Status 1 with no file on disk is rolled back to 0 in both the database
                        // and memory, so the next tap takes the queueing branch.
                        activity.databaseHelper.updateGroupMessageFileHasDown(share.totalBytes,
                                share.offset, 0);
                        share.status = 0;
                    }
                } else {
                    // Setting index to 0 and cancelled to true makes this check fail on later
                    // taps, so repeated taps add the share to the group's download queue only
                    // once.
                    if (share.index != 0 && !share.cancelled) {
                        share.index = 0;
                        share.cancelled = true;
                        List<ShareItem> list = (List<ShareItem>) ChatCache.downloadQueue.get(activity.group.size);
                        list.add(share);
                    }
                }
            } else {
                File f = new File(activity.groupDownloadDir + "/" + share.hash);
                if (f.exists()) {
                    FileOpener.openFile(
                            activity.getApplicationContext(), f);
                }
            }
        }
    }

    final ChatActivity activity;
}
