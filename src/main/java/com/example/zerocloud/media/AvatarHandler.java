/*
 * Receives status messages from an AvatarLoader on the looper of the thread that built it, ending
 * the app on an invalid session and showing a toast for other failures.
 */
package com.example.zerocloud.media;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.BaseActivity;

class AvatarHandler extends Handler {
    final AvatarLoader owner;

    AvatarHandler(AvatarLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj carries a ResultCode, which is null when the loader's server call threw before
        // returning.
        ResultCode result = (ResultCode) msg.obj;
        switch (msg.what) {
            case -1: // 异常
                if (result == null)
                    System.out.println("异常 - "
                            + this.getClass().getCanonicalName());
                else {
                    // An invalid session ends the whole app instead of showing a toast.
                    if (result == ResultCode.SESSION_INVALID) {
                        BaseActivity.instance.exitApp();// 退出应用程序
                        System.out.println("SessionId - "
                                + this.getClass().getCanonicalName());
                    } else
                        ToastUtil.show(owner.context, result.toString());
                }
                break;
            case 1: // 结果
                System.out.println("图片 图片 " + owner.request.data);

                break;
            // Code 2, which the loader sends after a successful time request, lands here and is
            // ignored.
            default:
                break;
        }
    }

}
