/*
 * Runs two loads in order through the owner's userManager, first the server list and then the
 * server entries, and posts one message to the owner's handler. It posts 7 only when both return
 * SUCCESS. Otherwise it posts -1 carrying the failing step's ResultCode.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class RegistCheckTask implements Task {
    final RegistOK owner;

    RegistCheckTask(RegistOK owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        ResultCode resultCode1 = null;
        try {
            resultCode1 = owner.userManager.loadServerList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed first step stops here, so loadServerEntries is never tried without a loaded
        // server list.
        if (resultCode1 != ResultCode.SUCCESS) {
            final Message msg = new Message();
            msg.obj = resultCode1;
            msg.what = -1;
            owner.handler.sendMessage(msg);
        } else {
            // Reset so that an exception in the second call is not read as the first call's
            // SUCCESS.
            resultCode1 = null;
            try {
                resultCode1 = owner.userManager.loadServerEntries();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Again, null here means loadServerEntries threw.
            if (resultCode1 != ResultCode.SUCCESS) {
                final Message msg = new Message();
                msg.obj = resultCode1;
                msg.what = -1;
                owner.handler.sendMessage(msg);
            } else {
                final Message msg = new Message();
                msg.obj = resultCode1;
                msg.what = 7;
                owner.handler.sendMessage(msg);
            }

        }
    }
}
