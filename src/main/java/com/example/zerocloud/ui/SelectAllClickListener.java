/*
 * Switches between selecting and clearing every image in the adapter; allChecked records the
 * current mode, and moreText is relabelled to offer the opposite action on the next click.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {

    final GroupUploadImageShow activity;

    SelectAllClickListener(GroupUploadImageShow activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.allChecked) {
            this.activity.moreText.setText("全不选");
            this.activity.allChecked = true;
            this.activity.adapter.selectAll();
        } else {
            this.activity.moreText.setText("全选");
            this.activity.allChecked = false;
            this.activity.adapter.deselectAll();
        }
    }
}
