/*
 * Opens the file of a tapped row through FileOpener; the row position indexes activity.files
 * directly, so that list must keep the same order as the rows displayed.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.media.FileOpener;

import java.io.File;

class AudioItemClickListener implements AdapterView.OnItemClickListener {

    final GroupUploadAudioActivity activity;

    AudioItemClickListener(GroupUploadAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileOpener.open(this.activity, (File) this.activity.files.get(position));
    }
}
