/*
 * Handles the registration screen's messages. The codes are -1 for a failed call with its
 * ResultCode in obj, 1 after a successful registration, 2 after the code request succeeds, 3 when
 * no account manager exists, and 4 for each countdown tick. Error codes pick a toast or an action,
 * and every error then resets the buttons and the loading dialog.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ToastUtil;

class RegisterHandler extends Handler {
    final RegisterActivity owner;

    RegisterHandler(RegisterActivity owner) {
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {
        final ResultCode resultCode = (ResultCode) msg.obj;
        switch (msg.what) {
            case -1:
                // Null means the task caught an exception before a result came back.
                if (resultCode == null) {
                    ToastUtil.show(owner.getApplicationContext(), "连接服务器失败");
                } else if (resultCode == ResultCode.SESSION_EXPIRED) {
                    // exitApp does not end this method; the shared reset lines below still run.
                    owner.exitApp();
                    System.out.println("SessionId - " + getClass().getCanonicalName());
                } else if (resultCode == ResultCode.VERIFY_CODE_ERROR) {
                    ToastUtil.show(owner.getApplicationContext(), "验证码错误");
                } else if (resultCode == ResultCode.REGISTER_LIMIT_REACHED) {
                    ToastUtil.show(owner.getApplicationContext(), "已达到注册上限，暂停注册");
                } else if (resultCode == ResultCode.CODE_SEND_FAILED) {
                    // Same reset as the zero tick in case 4: stop the timer and make the code
                    // label tappable again.
                    owner.stopCountdown();
                    owner.getCodeText.setTextColor(owner.getResources().getColor(R.color.gp_blue_bg));
                    owner.getCodeText.setText("获取验证码");
                    owner.getCodeText.setEnabled(true);
                    ToastUtil.show(owner.getApplicationContext(), resultCode.toString());
                } else {
                    ToastUtil.show(owner.getApplicationContext(), resultCode.toString());
                }
                // Each error path ends here, re-enabling both controls and closing the loading
                // dialog so the user can try again.
                owner.getCodeText.setEnabled(true);
                owner.sendButton.setEnabled(true);
                owner.loadingDialog.dismiss();
                break;
            case 1://注册成功
                // Resets linkKey, pwd, the session id and its time, auto-login and the user id to
                // empty, zero or false, keeping only the new email as name, so nothing from an
                // earlier login carries over.
                owner.networkClient.setLinkKey("");
                owner.networkClient.setPwd("");
                owner.networkClient.setSessionId(new byte[0]);
                owner.networkClient.setAutoLogin(false);
                owner.networkClient.setName(owner.email);
                owner.networkClient.setUserId(0L);
                owner.networkClient.setSessionIdTime(0L);
                owner.sendButton.setEnabled(true);
                // The account is stored under the current server serial before the screen moves
                // on.
                owner.dataStore.insertUser(UILApplication.accountManager.getServer().serial, owner.email);
                owner.goToRegistOk();
                break;
            case 2://验证码发送
                ToastUtil.show(owner, "已将验证码发送到您的邮箱！请注意查收");
                break;
            case 3://网络失败
                ToastUtil.show(owner, "连接服务器失败");
                break;
            case 4:
                // arg1 is the seconds left from CountdownTask. Starting at 60 the label shows 60
                // down to 1, and the 0 tick stops the timer and restores the label.
                int i = msg.arg1;
                if (i != 0) {
                    owner.getCodeText.setText(i + "秒后重新获取");
                } else {
                    owner.stopCountdown();
                    owner.getCodeText.setTextColor(owner.getResources().getColor(R.color.gp_blue_bg));
                    owner.getCodeText.setText("获取验证码");
                    owner.getCodeText.setEnabled(true);
                }
                break;
        }
    }
}
