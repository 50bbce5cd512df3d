/*
 * Routes search results to the SearchActivity. -1 goes to handleErrorCode with the ResultCode, 1
 * shows the loaded entity, and other codes are ignored.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class SearchHandler extends Handler {
    final SearchActivity owner;

    SearchHandler(SearchActivity owner) {
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {
        final ResultCode result = (ResultCode) msg.obj;
        switch (msg.what) {
            case -1:
                owner.handleErrorCode(result, owner);
                break;
            case 1: // 正常加载完了
                // owner.entity was set by SearchLoadTask just before it posted 1.
                owner.loadEntity(owner.entity);
                break;
            default:
                break;
        }
    }
}
