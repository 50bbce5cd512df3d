/*
 * Hands the tapped document to FileOpener, taking it from activity.files at the row position;
 * files must therefore list documents in the same order as the rows shown.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.media.FileOpener;

import java.io.File;

class DocumentItemClickListener implements AdapterView.OnItemClickListener {

    final GroupUploadDocumentActivity activity;

    DocumentItemClickListener(GroupUploadDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        FileOpener.open(this.activity, (File) this.activity.files
                .get(position));
    }
}
