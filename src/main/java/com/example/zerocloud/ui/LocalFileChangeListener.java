/*
 * Moves the local browser to a directory picked from the path bar.
 */
package com.example.zerocloud.ui;

import java.io.File;

class LocalFileChangeListener implements OnPathClickListener {
    final SendLocalFileActivity owner;

    LocalFileChangeListener(SendLocalFileActivity owner) {
        this.owner = owner;
    }
    @Override
    public void onPathSelected(File newPath) {
        // initPathView runs first, so during that call currentDir still holds the previous
        // directory.
        owner.initPathView(newPath);
        owner.currentDir = newPath;
    }
}
