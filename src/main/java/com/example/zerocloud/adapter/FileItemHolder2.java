/*
 * Views of one FileListAdapter row, kept in the row's tag so recycled rows skip findViewById.
 */
package com.example.zerocloud.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class FileItemHolder2 {
    ImageView icon;
    TextView nameText;
    CheckBox checkBox;
    TextView timeText;
    TextView sizeText;

    FileItemHolder2(FileListAdapter adapter) {
    }
}
