/*
 * Closes typeDialog, then calls GroupSettingActivity.access$400 with index 2; the dialog is
 * dismissed before the call so it is gone whatever follows.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ActionSheetOption2Listener implements View.OnClickListener {

    final GroupSettingActivity activity;

    ActionSheetOption2Listener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.typeDialog.dismiss();
        GroupSettingActivity.access$400(this.activity, 2);
    }
}
