/*
 * Caches one upload row's icon, three text views and check box in the row's tag.
 */
package com.example.zerocloud.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class UploadViewHolder {
        ImageView icon;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        CheckBox checkBox;
}
