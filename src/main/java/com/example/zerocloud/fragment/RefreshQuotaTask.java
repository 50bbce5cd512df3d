/*
 * Calls appContext.getCoinInfo and posts the result. Success sends what 10, which makes
 * MessageHandler compute megabyte figures. Any other result sends what -1 with the code.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.Task;

class RefreshQuotaTask implements Task {
     final Fragment_list fragment;

    RefreshQuotaTask( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public void execute() {
        try {
            ResultCode result = this.fragment.appContext.getCoinInfo();
            if (result != ResultCode.SUCCESS) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = result;
                this.fragment.uiHandler.sendMessage(msg);
                return;
            }
            Message msg2 = new Message();
            msg2.what = 10;
            msg2.obj = result;
            this.fragment.uiHandler.sendMessage(msg2);
        } catch (Exception msg3) {
            // An exception is only printed; no message is posted in that case.
            msg3.printStackTrace();
        }
    }
}
