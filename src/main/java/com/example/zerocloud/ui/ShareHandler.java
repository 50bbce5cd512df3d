/*
 * Receives shared-file deletion results for GroupShareActivity2: 3 refreshes the list and removes
 * the matching database row, and -1 passes the result to the activity's error handling.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

class ShareHandler extends Handler {

    final GroupShareActivity2 activity;

    ShareHandler(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3: {
                long offset = message.arg2;
                activity.fileAdapter.notifyDataSetChanged();
                // The row is found by the server serial from accountManager together with the
                // offset sent in arg2.
                activity.dbHelper.deleteGroupFile(UILApplication.accountManager.getServer().serial, offset);
                break;
            }
            case -1: {
                ResultCode result = (ResultCode) message.obj;
                activity.handleErrorCode(result, activity.getApplicationContext());
                break;
            }
            default:
                break;
        }
    }
}
