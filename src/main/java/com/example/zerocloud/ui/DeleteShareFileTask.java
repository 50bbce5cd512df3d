/*
 * Asks the account manager's deliverFile to act on one shared file and reports the outcome to
 * GroupShareActivity2's handler: failure as -1, success as 3 carrying the item's offset for
 * ShareHandler.
 */
package com.example.zerocloud.ui;

import android.os.Message;
import android.util.Log;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.core.result.ResultCode;

class DeleteShareFileTask implements Task {

    final GroupShareActivity2 activity;
    final ShareItem item;

    DeleteShareFileTask(GroupShareActivity2 activity, ShareItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void execute() {
        Log.e("abc", "添加删除任务 " + this.item.hash);
        // Stays null if deliverFile throws, and null is not SUCCESS, so an exception is reported
        // as a -1 message with a null result.
        ResultCode result = null;
        try {
            result = UILApplication.accountManager.deliverFile(this.item,
                    this.item.totalBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != ResultCode.SUCCESS) {
            Message message = new Message();
            message.what = -1;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 3;
            // arg2 is an int, so the long offset is narrowed here; ShareHandler widens it back to
            // long to find the database row.
            message.arg2 = (int) this.item.offset;
            message.obj = result;
            this.activity.handler.sendMessage(message);
        }
    }
}
