/*
 * Icon and name views of one ServerChoiceAdapter row, kept in the row's tag.
 */
package com.example.zerocloud.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ServerChoiceHolder {
    ImageView icon;
    TextView nameText;

    ServerChoiceHolder(ServerChoiceAdapter adapter) {
    }
}
