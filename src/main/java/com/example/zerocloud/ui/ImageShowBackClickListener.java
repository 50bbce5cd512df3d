/*
 * Finishes GroupUploadImageShow when the view this listener is attached to is clicked.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ImageShowBackClickListener implements View.OnClickListener {

    final GroupUploadImageShow activity;

    ImageShowBackClickListener(GroupUploadImageShow activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
