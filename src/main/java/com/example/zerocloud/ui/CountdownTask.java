/*
 * Timer job that posts one countdown tick to the registration screen's handler on each run, as
 * message 4.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final RegisterActivity owner;

    CountdownTask(RegisterActivity owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        final Message msg = new Message();
        msg.what = 4;
        // Post-decrement: with countdownSeconds at 60 the tick carries 60 and leaves 59, so the
        // handler sees 60, 59, … down to 0.
        msg.arg1 = owner.countdownSeconds--;
        owner.handler.sendMessage(msg);
    }
}
