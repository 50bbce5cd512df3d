/*
 * Requests the original-size user image for the userManager's server serial and posts 5 on SUCCESS
 * or -1 otherwise to the owner's handler.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.message.AvatarPacket;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.ImageSize;

class RegistSubmitTask implements Task{
    final RegistOK owner;

    RegistSubmitTask(RegistOK owner) {
        this.owner = owner;
    }
    @Override
    public void execute(){
        // A fresh packet replaces activationResult on every run and is stored on the owner before
        // the request. Whatever the request records in it stays reachable from the activity
        // afterwards, even on failure.
        owner.activationResult = new AvatarPacket(owner.userManager.getServer().serial, ImageSize.Original);
        ResultCode resultCode1 = null;
        try {
            resultCode1 = owner.userManager.getServer().getUserImageData(owner.activationResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null, from a caught exception, is reported like any other failure: -1 with obj set to
        // the code.
        if (resultCode1 != ResultCode.SUCCESS) {
            final Message msg = new Message();
            msg.what = -1;
            msg.obj = resultCode1;
            owner.handler.sendMessage(msg);
        } else {
            final Message msg = new Message();
            msg.what = 5;
            msg.obj = resultCode1;
            owner.handler.sendMessage(msg);
        }
    }
}
