/*
 * Scans MediaStore's external images for four MIME types, groups their file paths by parent folder
 * name into the activity's folderMap, then sends message 0 so ImageListHandler builds the grid.
 */
package com.example.zerocloud.ui;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImageScanTask implements Runnable {

    final GroupUploadImageActivity activity;
    final String[] mimeTypes;

    ImageScanTask(GroupUploadImageActivity activity, String[] mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    @Override
    public void run() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The selection has four placeholders, so mimeTypes should hold four values; rows come
        // back ordered by date_modified ascending.
        Cursor cursor = this.activity.getContentResolver().query(
                uri, null, "mime_type=? or mime_type=? or mime_type=? or mime_type=?", this.mimeTypes,
                "date_modified");
        // Cleared first so a rescan does not append to the previous lists.
        this.activity.folderMap.clear();
        // group image paths by the name of their parent folder
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor
                    .getColumnIndex("_data"));

            // Only the last folder name is the key, so /sdcard/DCIM/Camera/a.jpg and
            // /sdcard/Pictures/Camera/b.jpg land in the same list.
            String folderName = new File(path).getParentFile().getName();
            if (!this.activity.folderMap.containsKey(folderName)) {
                List<String> paths = new ArrayList<String>();
                paths.add(path);
                this.activity.folderMap.put(folderName, paths);
            } else {
                ((List<String>) this.activity.folderMap.get(folderName)).add(path);
            }
        }
        cursor.close();
        this.activity.handler.sendEmptyMessage(0);
    }
}
