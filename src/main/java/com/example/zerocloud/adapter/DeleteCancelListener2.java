/*
 * Cancel button of the delete dialog: closes it without deleting anything, leaving
 * menu.checkedItems as it is.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteCancelListener2 implements View.OnClickListener {
    final FileBatchMenu menu;

    DeleteCancelListener2(FileBatchMenu opm) {
        menu = opm;
    }

    @Override
    public void onClick(View v) {
        menu.deleteDialog.dismiss();
    }
}
