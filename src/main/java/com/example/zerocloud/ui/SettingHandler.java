/*
 * Applies the results of settings tasks on the handler's thread. what -1 passes the code to
 * handleErrorCode, and what 0 completes logout by clearing the saved login data and opening the
 * login screen. what 2 copies the account's items and reveals the advanced settings area.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;

@SuppressLint("HandlerLeak")
class SettingHandler extends Handler
{
    SettingHandler(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        ResultCode rc = (ResultCode) msg.obj;
        switch (msg.what)
        {
            case -1:
                activity.handleErrorCode(rc, activity);
                break;
            case 0:
                // Every saved login value is cleared, autoLogin included, before the login screen
                // opens.
                activity.application.setSessionId(new byte[0]);
                activity.application.setName("");
                activity.application.setPwd("");
                activity.application.setAutoLogin(false);
                activity.application.setLinkKey("");
                activity.application.setUserId(0L);
                activity.application.setSessionIdTime(0L);

                // 关闭加载框
                activity.loadingDialog.dismiss();
                UILApplication.inTransfer = false;

                UILApplication.getInstance().finishActivities();

                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                break;
            case 2:
                // The items are copied into the static SettingActivity.items, so they stay
                // reachable through the class after this activity instance is gone.
                SettingActivity.items = activity.accountInfo.items;
                activity.advancedLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    final SettingActivity activity;
}
