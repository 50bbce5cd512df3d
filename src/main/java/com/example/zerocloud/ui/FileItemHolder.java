/*
 * Caches the three views of one file row, so FileListAdapter2 can reuse a recycled row without
 * calling findViewById again.
 */
package com.example.zerocloud.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class FileItemHolder
{
    FileItemHolder(SendYunFileActivity activity)
    {
        this.activity = activity;
    }
    ImageView icon;
    TextView title;
    CheckBox checkBox;
    final SendYunFileActivity activity;
}
