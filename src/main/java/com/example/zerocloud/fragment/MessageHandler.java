/*
 * Turns results posted by the task classes into UI updates on the fragment. what -1 reports an
 * error; 0 counts one finished delete; 1, 3 and 4 rebuild the list; 5 and 7 also close the loading
 * dialog. 9 opens the new-folder dialog, 12 loads storage info, and codes without a case do
 * nothing.
 */
package com.example.zerocloud.fragment;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.SearchActivity;

class MessageHandler extends Handler {
     final Fragment_list fragment;

    MessageHandler( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The cast runs for every message before the switch, so each sender must leave obj null or
        // a ResultCode.
        ResultCode r = (ResultCode) msg.obj;
        switch (msg.what) {
            case -1:
                this.fragment.handleError(r, this.fragment.getActivity());
                this.fragment.loadingDialog.dismiss();
                return;
            case 0:
                // With deleteTotal 3, the third message makes deleteProgress 3, rebuilds the list
                // and closes the dialog; earlier messages only update the dialog text.
                this.fragment.deleteProgress++;
                this.fragment.loadingDialog.setMessage("正在删除(" + this.fragment.deleteProgress + "/" + this.fragment.deleteTotal + ")");
                if (this.fragment.deleteProgress == this.fragment.deleteTotal) {
                    this.fragment.rebuildFileList();
                    this.fragment.loadingDialog.dismiss();
                    return;
                }
                return;
            case 1:
                this.fragment.rebuildFileList();
                return;
            case 2:
                // Code 2 clears the static transferList.
                Fragment_list.transferList.clear();
                return;
            case 3:
                this.fragment.rebuildFileList();
                // After a rename, an open SearchActivity, reached through the static instance7,
                // reruns its search.
                if (SearchActivity.instance7 != null) {
                    SearchActivity.instance7.runSearch();
                    return;
                }
                return;
            case 4:
                this.fragment.rebuildFileList();
                return;
            case 5:
                this.fragment.rebuildFileList();
                this.fragment.loadingDialog.dismiss();
                // Code 5 also calls finishRefresh after closing the loading dialog.
                this.fragment.finishRefresh();
                return;
            case 7:
                this.fragment.rebuildFileList();
                this.fragment.loadingDialog.dismiss();
                return;
            case 9:
                this.fragment.showNewFolderDialog();
                return;
            case 10:
                // Integer division by 1024 twice drops remainders: 3,000,000 becomes 2929 and then
                // 2.
                long usedsize = this.fragment.appContext.usedSpace / 1024 / 1024;
                long allsize = this.fragment.appContext.totalSpace / 1024 / 1024;
                return;
            case 12:
                this.fragment.loadStorageInfo();
                return;
            default:
                return;
        }
    }
}
