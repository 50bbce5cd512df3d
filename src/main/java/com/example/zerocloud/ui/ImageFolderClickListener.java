/*
 * Opens GroupUploadImageShow for a tapped folder tile, passing that folder's image paths as the
 * data extra and waiting for a result under request code 0.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.bean.GroupItem;

import java.util.ArrayList;
import java.util.List;

class ImageFolderClickListener implements AdapterView.OnItemClickListener {

    final ImageListHandler handler;

    ImageFolderClickListener(ImageListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The folder name at the tile position is the key into folderMap, so folders and folderMap
        // must come from the same scan.
        List<String> paths = (List<String>) this.handler.activity.folderMap.get(((GroupItem) this.handler.activity.folders
                .get(position)).getName());
        Intent intent = new Intent(this.handler.activity,
                GroupUploadImageShow.class);
        // The cast needs the map values to be ArrayList instances, which is what ImageScanTask
        // creates.
        intent.putStringArrayListExtra("data", (ArrayList<String>) paths);
        this.handler.activity.startActivityForResult(intent, 0);
        this.handler.activity.slideTransition();
    }
}
