/*
 * Closes TransferGroupActivity's dialog on click; this is the path that skips the loadMembers call
 * TransferConfirmListener makes.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener
{
    DismissClickListener2(TransferGroupActivity activity)
    {
       this.activity = activity;
    }
    @Override
    public void onClick(View v)
    {
        activity.dialog.dismiss();
    }
    final TransferGroupActivity activity;
}
