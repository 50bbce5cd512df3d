/*
 * Writes a checkbox change back into the FileItem at a fixed position of the adapter's list;
 * getView attaches a fresh one on every bind, so the position matches the row.
 */
package com.example.zerocloud.adapter;

import android.widget.CompoundButton;

import com.example.zerocloud.bean.FileItem;

class FileCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FileListAdapter adapter;
    final int pos;

    FileCheckListener(FileListAdapter itma, int position) {
        adapter = itma;
        pos = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((FileItem) adapter.files.get(pos)).setChecked(isChecked);
    }
}
