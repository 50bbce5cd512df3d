package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

class ShareItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final GroupShareActivity2 activity;

    ShareItemLongClickListener(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // fileType holds the list position here, and the delete listener uses it as an index into
        // the list shown.
        this.activity.fileType = position;
        this.activity.showDeleteDialog();
        // Returning true consumes the long press so no normal click follows.
        return true;
    }
}
