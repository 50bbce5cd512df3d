/*
 * Loads pending requests through the owner's userManager and posts 8 on SUCCESS or -1 otherwise to
 * the owner's handler, with the ResultCode in obj.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class RegistFetchTask implements Task{
    final RegistOK owner;

    RegistFetchTask(RegistOK owner) {
        this.owner = owner;
    }
    @Override
    public void execute() {
        ResultCode resultCode1 = null;
        try {
            resultCode1 = owner.userManager.loadPendingRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves resultCode1 null, which is reported as -1 with a null obj.
        if (resultCode1 != ResultCode.SUCCESS) {
            final Message msg = new Message();
            msg.what = -1;
            msg.obj = resultCode1;
            owner.handler.sendMessage(msg);
        } else {
            final Message msg = new Message();
            msg.what = 8;
            msg.obj = resultCode1;
            owner.handler.sendMessage(msg);
        }
    }
}
