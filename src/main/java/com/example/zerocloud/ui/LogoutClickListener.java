/*
 * Shows the loading dialog, hands the logout to the task thread as a LogoutTask so it runs off the
 * click's thread, and closes the exit dialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

class LogoutClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        activity.loadingDialog.setMessage("正在退出···");
        activity.loadingDialog.show();
        activity.taskThread.addTask(new LogoutTask(this));
        activity.exitDialog.dismiss();
    }
    LogoutClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }
    final SettingActivity activity;
}
