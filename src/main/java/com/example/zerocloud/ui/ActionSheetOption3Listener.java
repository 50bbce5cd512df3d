/*
 * Dismisses typeDialog and forwards option index 3 to GroupSettingActivity.access$400, exactly
 * like the sibling listeners apart from the index value.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ActionSheetOption3Listener implements View.OnClickListener {

    final GroupSettingActivity activity;

    ActionSheetOption3Listener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.typeDialog.dismiss();
        GroupSettingActivity.access$400(this.activity, 3);
    }
}
