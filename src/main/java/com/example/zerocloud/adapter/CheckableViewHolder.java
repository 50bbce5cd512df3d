/*
 * Caches the five child views of one check-box file row, stored as the row's tag by
 * CheckableFileAdapter.
 */
package com.example.zerocloud.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class CheckableViewHolder {
        ImageView icon;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        CheckBox checkBox;
    }
