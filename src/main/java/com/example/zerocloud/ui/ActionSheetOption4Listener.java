/*
 * Closes typeDialog, then passes index 4 to GroupSettingActivity.access$400; this is the highest
 * index any of the option listeners passes.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ActionSheetOption4Listener implements View.OnClickListener {

    final GroupSettingActivity activity;

    ActionSheetOption4Listener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.typeDialog.dismiss();
        GroupSettingActivity.access$400(this.activity, 4);
    }
}
