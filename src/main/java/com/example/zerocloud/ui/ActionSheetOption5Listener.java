/*
 * Handles option 5 of a GroupSettingActivity action sheet.
 */
package com.example.zerocloud.ui;

import android.view.View;

/**
 * Action sheet option 5: closes the sheet, then passes index 5 on.
 */
class ActionSheetOption5Listener implements View.OnClickListener {

    final GroupSettingActivity activity;

    ActionSheetOption5Listener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // typeDialog is dismissed before GroupSettingActivity.access$400 receives the activity and
        // 5.
        this.activity.typeDialog.dismiss();
        GroupSettingActivity.access$400(this.activity, 5);
    }
}
