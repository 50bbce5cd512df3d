/*
 * Queries the user image time for the owner's activationRequest through the application-wide
 * account manager's server. It posts 6 on SUCCESS or -1 otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

class RegistQueryTask implements Task{
    final RegistOK owner;

    RegistQueryTask(RegistOK owner) {
        this.owner = owner;
    }
    @Override
    public void execute() {
        ResultCode resultCode1 = null;
        try {
            // This goes through UILApplication.accountManager rather than the owner's userManager,
            // so that static must already be set.
            resultCode1 = UILApplication.accountManager.getServer().getUserImageTime(owner.activationRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A thrown exception leaves resultCode1 null and is reported as -1.
        if (resultCode1 != ResultCode.SUCCESS) {
            final Message msg = new Message();
            msg.what = -1;
            msg.obj = resultCode1;
            owner.handler.sendMessage(msg);
        } else {
            final Message msg = new Message();
            msg.what = 6;
            msg.obj = resultCode1;
            owner.handler.sendMessage(msg);
        }
    }
}
