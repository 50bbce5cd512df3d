/*
 * Receives status messages from a GroupImageLoadTask on the looper of the thread that built it,
 * ending the app on an invalid session and showing a toast for other failures.
 */
package com.example.zerocloud.media;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.ui.BaseActivity;

class GroupImageHandler extends Handler {
    final GroupImageLoadTask owner;

    GroupImageHandler(GroupImageLoadTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Null when the task's server call threw, since the task then sends its initial null code.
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
                System.out.println("load3 图片 "
                        + owner.request.content);
                break;
            // Code 2, sent by the task after a successful time request, falls here and is ignored.
            default:
                break;
        }
    }

}
