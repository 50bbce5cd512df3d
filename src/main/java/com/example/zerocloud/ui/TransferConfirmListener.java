/*
 * On confirm, calls loadMembers with the id captured at construction, then closes
 * TransferGroupActivity's dialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

class TransferConfirmListener implements View.OnClickListener
{
    TransferConfirmListener(TransferGroupActivity activity, long id)
    {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v)
    {
        activity.loadMembers(id);
        activity.dialog.dismiss();
    }
    final long id;
    final TransferGroupActivity activity;
}
