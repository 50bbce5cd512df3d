/*
 * Dismisses typeDialog first, then hands index 1 to GroupSettingActivity.access$400, the same path
 * the other option listeners take with their own index.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ActionSheetOption1Listener implements View.OnClickListener {

    final GroupSettingActivity activity;

    ActionSheetOption1Listener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.typeDialog.dismiss();
        GroupSettingActivity.access$400(this.activity, 1);
    }
}
