/*
 * Closes typeDialog and then passes option index 0 to GroupSettingActivity.access$400; the sibling
 * listeners differ only in the index they pass.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ActionSheetOption0Listener implements View.OnClickListener {

    final GroupSettingActivity activity;

    ActionSheetOption0Listener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.typeDialog.dismiss();
        GroupSettingActivity.access$400(this.activity, 0);
    }
}
