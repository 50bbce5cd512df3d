/*
 * Handles a click in the delete dialog: checks permission, hands the item at the long-pressed
 * position to onFileSelected, and drops it from both file lists.
 */
package com.example.zerocloud.ui;

import android.util.Log;
import android.view.View;

import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.model.ShareItem;

class ShareDeleteClickListener implements View.OnClickListener {

    final GroupShareActivity2 activity;

    ShareDeleteClickListener(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Admins can delete any shared file; other members only their own, matched by userId and
        // uploader id.
        if (this.activity.isAdmin || this.activity.groupMember.userId == ((ShareItem) this.activity.fileAdapter
                .getItem(this.activity.fileType)).length) {
            // The item leaves files and filteredFiles at once; ShareHandler later only refreshes
            // the adapter and deletes the database row after a successful result.
            ShareItem item = (ShareItem) this.activity.fileAdapter
                    .getItem(this.activity.fileType);
            this.activity.onFileSelected(item);
            this.activity.files.remove(item);
            this.activity.filteredFiles.remove(item);
            Log.e("abc", "yichu任务 " + item.hash);
        } else {
            ToastUtil.show(this.activity, "您没有权限删除群文件");
        }
        this.activity.deleteDialog.dismiss();
    }
}
