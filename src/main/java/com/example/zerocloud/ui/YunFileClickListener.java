/*
 * Opens cloud folders tapped in the list; file rows are ignored.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.bean.FileItem;

class YunFileClickListener implements AdapterView.OnItemClickListener {
    final SendYunFileActivity owner;

    YunFileClickListener(SendYunFileActivity owner) {
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem entry = (FileItem) owner.displayItems.get(position);
        if (!entry.isFile()) {
            // Order: remember the folder and the tapped row's scroll position, load its contents,
            // add it to the path trail, then move the path view to it.
            owner.currentItem = entry;
            owner.scrollPosition = position;
            owner.loadFolder(entry.folder);
            owner.pathItems.add(entry);
            owner.setPathViewPos(entry);
        }
    }
}
