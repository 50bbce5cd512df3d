/*
 * Records a row checkbox change in SendYunFileActivity's static checked-state map, under the
 * position captured when the adapter bound the row.
 */
package com.example.zerocloud.ui;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener
{
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Setting the state the checkbox already has fires no new callback, so this call does not
        // recurse.
        holder.checkBox.setChecked(isChecked);
        SendYunFileActivity.getCheckedStates().put(position, isChecked);
    }
    ItemCheckListener(FileListAdapter2 adapter, FileItemHolder holder, int position)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
    final FileListAdapter2 adapter;
    final int position;
    final FileItemHolder holder;
}
