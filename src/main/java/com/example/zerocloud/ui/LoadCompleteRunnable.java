/*
 * Waits on its own thread until UILApplication.notificationsEnabled turns true, then posts what 8
 * to the chat handler, which reloads local messages on the handler's thread.
 */
package com.example.zerocloud.ui;

import android.os.Message;
import android.util.Log;

import com.example.zerocloud.application.UILApplication;

class LoadCompleteRunnable implements Runnable {

    LoadCompleteRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.i("abc", "是否完成 - " + UILApplication.notificationsEnabled);
        // The flag is polled about once per millisecond and the loop has no other exit, so the
        // thread ends only after the flag is set; an interrupt is printed and the wait goes on.
        while (!UILApplication.notificationsEnabled) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i("abc", "是否完成2 - " + UILApplication.notificationsEnabled);

        Message msg = new Message();
        msg.what = 8;
        activity.mHandler.sendMessage(msg);
        Log.i("abc", "是否完成3 - " + UILApplication.notificationsEnabled);
    }

    final ChatActivity activity;
}
