/*
 * Calls getUserIdFromName with the entered email through the account manager and reports to
 * RegisterActivity's handler. It posts 3 when there is no account manager, 2 on SUCCESS, or -1
 * with the ResultCode.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

class SendCodeTask implements Task{

    final RegisterActivity owner;

    SendCodeTask(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // No request is attempted without an account manager; message 3 carries no obj.
        if (UILApplication.accountManager == null) {
            final Message msg = new Message();
            msg.what = 3;
            owner.handler.sendMessage(msg);
        } else {
            ResultCode resultCode1 = null;
            try {
                resultCode1 = UILApplication.accountManager.getUserIdFromName(owner.email);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Includes a null code from a caught exception, which RegisterHandler treats as a
            // connection failure.
            if (resultCode1 != ResultCode.SUCCESS) {
                final Message msg = new Message();
                msg.obj = resultCode1;
                msg.what = -1;
                owner.handler.sendMessage(msg);
            } else {
                final Message msg = new Message();
                // No obj on success; RegisterHandler's case 2 only shows a toast.
                msg.what = 2;
                owner.handler.sendMessage(msg);
            }
        }
    }

}
