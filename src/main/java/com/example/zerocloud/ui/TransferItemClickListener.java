/*
 * Handles a tap in the transfer screen's list. It reads the userId at that position and opens the
 * user dialog for it, unless the id equals the current session's serial.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.media.ToastUtil;

class TransferItemClickListener implements AdapterView.OnItemClickListener
{

    TransferItemClickListener(TransferGroupActivity activity)
    {
        this.activity = activity;
    }
    /**
     * 转让组给用户
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        long desSerial = ((RecordItem) activity.groups.get(position)).userId;
        // Comparing with session.serial blocks a transfer to oneself; that case only shows a
        // toast.
        if(desSerial != activity.session.serial){
            activity.showUserDialog(desSerial);
        }else{
            ToastUtil.showToast(activity.getApplicationContext(), "不能转让给自己！");
        }
    }
    final TransferGroupActivity activity;
}
