/*
 * Handles the server search screen's messages: -1 goes to handleErrorCode with the ResultCode, and
 * 0 adds the app's home server to ChoiceServerActivity and closes the screen.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class ServerHandler extends Handler {
    final SearchServerActivity owner;

    ServerHandler(SearchServerActivity owner) {
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {
        final ResultCode result = (ResultCode) msg.obj;
        switch (msg.what) {
            case -1:
                owner.handleErrorCode(result, owner);
                break;
            case 0:
                // Reads the home server from the app after ServerSelectTask's getUserInfoData
                // succeeded, then passes it to ChoiceServerActivity before finish.
                owner.server = owner.app.getHomeServer();
                ChoiceServerActivity.addServer(owner.server);
                owner.finish();
                break;
        }
    }
}
