/*
 * Toggles the checkbox of a tapped image cell and copies the new state onto the ImageItem at that
 * position, so the item list, not the row view, holds the selection.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.adapter.ImageCheckViewHolder;
import com.example.zerocloud.bean.ImageItem;

class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final GroupUploadImageShow activity;

    ImageItemClickListener(GroupUploadImageShow activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row view's tag must be an ImageCheckViewHolder, or this cast throws
        // ClassCastException.
        ImageCheckViewHolder holder = (ImageCheckViewHolder) view
                .getTag();
        holder.checkBox.toggle();
        ((ImageItem) this.activity.items.get(position)).setChecked(holder.checkBox
                .isChecked());
        if (holder.checkBox.isChecked()) {
            ((ImageItem) this.activity.items.get(position)).setChecked(true);
        } else {
            ((ImageItem) this.activity.items.get(position)).setChecked(false);
        }
    }
}
