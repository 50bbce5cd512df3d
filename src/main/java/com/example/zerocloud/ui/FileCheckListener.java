/*
 * Mirrors a row checkbox change into the activity's shared check-state map under the row position
 * fixed when the listener was made.
 */
package com.example.zerocloud.ui;

import android.widget.CompoundButton;

class FileCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LocalFileAdapter parent;
    final LocalFileViewHolder holder;
    final int position;
    FileCheckListener(LocalFileAdapter parent, LocalFileViewHolder holder, int position) {
        this.parent = parent;
        this.holder = holder;
        this.position = position;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        holder.checkBox.setChecked(isChecked);
        // The position is captured per listener, which is why the adapter makes a new listener on
        // every getView.
        SendLocalFileActivity.getCheckedStates().put(position, isChecked);
    }
}
