/*
 * Caches one finished-file row's views, including the toggle icon, delete button and delete bar
 * that CompleteFileAdapter shows or hides for each row.
 */
package com.example.zerocloud.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

   class CompleteViewHolder {
        ImageView icon;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        ImageView deleteIcon;
        Button deleteButton;
        LinearLayout deleteBar;
    }
