/*
 * Check-box listener for one CheckableFileAdapter row that copies the box state onto that row's
 * SelectableFile, so the selection is kept in the model rather than the view.
 */
package com.example.zerocloud.adapter;

import android.widget.CompoundButton;

import com.example.zerocloud.bean.SelectableFile;

class CheckChangeListener2 implements CompoundButton.OnCheckedChangeListener {
        final CheckableFileAdapter adapter;
        final SelectableFile file;

        CheckChangeListener2(CheckableFileAdapter adapter, SelectableFile file) {
            this.adapter = adapter;
            this.file = file;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes straight to the model; the adapter's next bind reads the flag back with
            // isSelected.
            file.setSelected(isChecked);
        }
    }
