/*
 * Turns messages posted to a BaseActivity's handler into UI reactions: what -1 treats obj as a
 * ResultCode error, while what 0 and what 1 only print a line to standard output.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.core.result.ResultCode;

@SuppressLint("HandlerLeak")
class BaseActivityHandler extends Handler
{
    BaseActivityHandler(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // obj is cast before the switch, so every message sent here must carry a ResultCode or
        // null in obj, or the cast throws ClassCastException even for what 0 or 1.
        ResultCode rc = (ResultCode) msg.obj;
        switch (msg.what)
        {
            case -1:
                if (rc == null)
                {
                    System.out.println("异常 - " + getClass().getCanonicalName());
                }
                else if (rc == ResultCode.SESSION_EXPIRED)
                {
                    // An expired session ends the app through exitApp instead of showing the code
                    // as a toast.
                    activity.exitApp();
                    System.out.println("SessionId - " + getClass().getCanonicalName());
                }
                else
                {
                    ToastUtil.showToast(activity.getApplicationContext(), rc.toString());
                }
                break;
            case 0:
                System.out.println("后台");
                break;
            case 1:
                System.out.println("前台");
                break;
            default:
                break;
        }
    }

    final BaseActivity activity;
}
