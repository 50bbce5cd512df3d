/*
 * Submits the registration form fields from RegisterActivity through the account manager and
 * reports to its handler. It posts 3 when there is no account manager, 1 on SUCCESS, or -1 with
 * the ResultCode.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

class RegisterTask implements Task {
    final RegisterActivity owner;

    RegisterTask(RegisterActivity owner) {
        this.owner = owner;
    }
    @Override
    public void execute() {
        // Without an account manager no request is made; message 3 has no obj.
        if (UILApplication.accountManager == null) {
            final Message msg = new Message();
            msg.what = 3;
            owner.handler.sendMessage(msg);
        } else {
            try {
                // The result is kept in owner.agreementInfo; the fifth argument is always an empty
                // string.
                owner.agreementInfo = UILApplication.accountManager.createEncryptedGroup(owner.email, owner.code, owner.password, owner.prompt, "", owner.activationCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (owner.agreementInfo != ResultCode.SUCCESS) {
                final Message msg = new Message();
                msg.what = -1;
                msg.obj = owner.agreementInfo;
                owner.handler.sendMessage(msg);
            } else {
                // Success carries no obj, so the handler's cast reads null.
                final Message msg = new Message();
                msg.what = 1;
                owner.handler.sendMessage(msg);
            }
        }
    }
}
