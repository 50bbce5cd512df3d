/*
 * Holds the five views of one local file row so getView can fill a recycled row without repeated
 * findViewById calls.
 */
package com.example.zerocloud.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class LocalFileViewHolder {
    final SendLocalFileActivity owner;
    CheckBox checkBox;
    ImageView icon;
    TextView name;
    TextView date;
    TextView size;

    LocalFileViewHolder(SendLocalFileActivity owner) {
        this.owner = owner;
    }

}
