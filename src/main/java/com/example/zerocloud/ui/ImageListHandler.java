/*
 * Builds the folder grid once ImageScanTask has filled folderMap and sent message 0; other message
 * codes are ignored.
 */
package com.example.zerocloud.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.adapter.GroupGridAdapter;

class ImageListHandler extends Handler {

    final GroupUploadImageActivity activity;

    ImageListHandler(GroupUploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                // folders is assigned inside the constructor call, so the list the adapter shows
                // and the list ImageFolderClickListener indexes by position are the same object.
                this.activity.adapter = new GroupGridAdapter(this.activity,
                        this.activity.folders = this.activity.buildFolderList(this.activity.folderMap));
                this.activity.gridView.setAdapter(this.activity.adapter);
                // ColorDrawable(0) is fully transparent, which removes the grid's pressed
                // highlight.
                this.activity.gridView.setSelector(
                        new ColorDrawable(0));
                this.activity.gridView.setOnItemClickListener(new ImageFolderClickListener
                        (this));
                break;
            default:
                break;
        }
    }
}
