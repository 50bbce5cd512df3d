/*
 * Handles taps in the local file list. Files are handed to FileOpener, and folders become the
 * current directory.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.media.FileOpener;

import java.io.File;

class LocalFileClickListener implements AdapterView.OnItemClickListener {
    final SendLocalFileActivity owner;

    LocalFileClickListener(SendLocalFileActivity owner) {
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File item = (File) owner.displayItems.get(position);
        if (item.isFile()) {
            FileOpener.open(owner, item);
        } else {
            // For a folder: remember it and the tapped row's scroll position, rebuild the path
            // view, add the folder to the path trail, then list its contents.
            owner.currentDir = item;
            owner.scrollPosition = position;
            owner.initPathView(item);
            owner.pathItems.add(item);
            owner.updatePath(item);
        }
    }
}
