/*
 * Fetches user info data for one server id through the activity's app and posts 0 on SUCCESS or -1
 * otherwise, with the ResultCode in obj.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.core.result.ResultCode;

class ServerSelectTask implements Task{
    final SearchServerActivity activity;
    final long serverId;

    ServerSelectTask(SearchServerActivity activity, long serverId) {
        this.activity = activity;
        this.serverId = serverId;
    }
    @Override
    public void execute() {
        ResultCode result=null;
        try {
            result=activity.app.getUserInfoData(serverId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A caught exception leaves result null, which is reported as -1.
        if(result!=ResultCode.SUCCESS){
            final Message msg=new Message();
            msg.what=-1;
            msg.obj=result;
            activity.handler.sendMessage(msg);
        }else{
            final Message msg=new Message();
            msg.what=0;
            msg.obj=result;
            activity.handler.sendMessage(msg);
        }
    }
}
