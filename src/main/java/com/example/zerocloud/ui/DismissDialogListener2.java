/*
 * Closes the settings screen's version dialog when clicked; no other SettingActivity state is
 * touched.
 */
package com.example.zerocloud.ui;

import android.view.View;

class DismissDialogListener2 implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        activity.versionDialog.dismiss();
    }
    DismissDialogListener2(SettingActivity activity)
    {
        this.activity = activity;
    }
    final SettingActivity activity;
}
