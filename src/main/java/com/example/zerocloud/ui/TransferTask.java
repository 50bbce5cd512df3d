/*
 * Runs the transfer request on the task thread by calling changeGroupName with the group's size
 * value and the chosen id. It then posts what 1 on SUCCESS, or what -1 with the code, to
 * handler23.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class TransferTask implements Task
{

    final long id;
    final TransferGroupActivity activity;
    TransferTask(TransferGroupActivity activity, long id)
    {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void execute()
    {
        ResultCode code = null;
        try
        {
            code = activity.app.changeGroupName(activity.groupInfo.getSize(), id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A thrown exception leaves code null, which is reported as a failure.
        if (code != ResultCode.SUCCESS)
        {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = code;
            activity.handler23.sendMessage(msg);
        }
        else
        {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = code;
            activity.handler23.sendMessage(msg);
        }
    }
}
