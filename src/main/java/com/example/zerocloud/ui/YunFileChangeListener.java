/*
 * Moves the cloud file browser to a folder picked from the path bar.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.bean.FileItem;

class YunFileChangeListener implements PathSelectListener {
    final SendYunFileActivity owner;

    YunFileChangeListener(SendYunFileActivity owner) {
        this.owner = owner;
    }
    @Override
    public void onPathSelected(FileItem newPath) {
        // refreshEntity runs before currentItem is updated, so during that call currentItem still
        // holds the previous folder.
        owner.refreshEntity(newPath);
        owner.currentItem = newPath;
    }
}
