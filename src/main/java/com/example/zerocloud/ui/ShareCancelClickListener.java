/*
 * Closes the activity's deleteDialog without removing anything, leaving the file lists and the
 * position held in fileType as they were.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ShareCancelClickListener implements View.OnClickListener {

    final GroupShareActivity2 activity;

    ShareCancelClickListener(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.deleteDialog.dismiss();
    }
}
