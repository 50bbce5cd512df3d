/*
 * Applies group transfer results on the handler's thread. what -1 hands the code to
 * handleErrorCode. what 1 shows a success toast, sets RESULT_OK and closes the screen.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.core.result.ResultCode;

class TransferHandler extends Handler
{
    TransferHandler(TransferGroupActivity activity)
    {
        this.activity = activity;
    }

    @SuppressLint("ShowToast")
    @Override
    public void handleMessage(Message msg)
    {
        ResultCode rc = (ResultCode) msg.obj;
        switch (msg.what)
        {
            case -1:
                activity.handleErrorCode(rc, activity);
                break;
            case 1:
                ToastUtil.showToast(activity.getApplicationContext(), "转让成功！");
                // setResult comes before finish so the result reaches the activity that started
                // this one.
                activity.setResult(TransferGroupActivity.RESULT_OK);
                activity.finish();
                break;
            default:
                break;
        }
    }
    final TransferGroupActivity activity;
}
