/*
 * Public view fields for one row with an avatar, two side layouts, status and name texts and an
 * input field; the constructor stores nothing.
 */
package com.example.zerocloud.adapter;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.view.CircleImageView;

class EditItemHolder {
    public CircleImageView avatar;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public TextView statusText;
    public TextView nameText;
    public EditText inputEdit;

    EditItemHolder(GroupUsersAdapter adapter) {
    }
}
