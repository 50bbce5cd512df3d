/*
 * Asks the current user to create a group state at Level.reception and reports the outcome to the
 * activity's handler: 1 on SUCCESS, -1 otherwise, with the ResultCode in obj.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.Level;

class ReceptionCheckTask implements Task {

    final BaseActivity owner;

    ReceptionCheckTask(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // With no current user nothing is sent at all, so the screen gets no reply.
        if (owner.currentUser != null) {
            ResultCode resultCode1 = null;
            try {
                resultCode1 = owner.currentUser.createGroupState(Level.reception);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the call threw, resultCode1 stays null and is sent as a -1 failure with a null
            // obj.
            if (resultCode1 != ResultCode.SUCCESS) {
                final Message msg = new Message();
                msg.what = -1;
                msg.obj = resultCode1;
                owner.handler.sendMessage(msg);
            } else {
                final Message msg = new Message();
                msg.what = 1;
                msg.obj = resultCode1;
                owner.handler.sendMessage(msg);
            }
        }
    }
}
