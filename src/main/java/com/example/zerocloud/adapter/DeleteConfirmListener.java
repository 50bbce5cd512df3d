/*
 * Confirm button of the delete dialog: closes it, then has the fragment delete the items stored in
 * menu.checkedItems.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
    final FileBatchMenu menu;

    DeleteConfirmListener(FileBatchMenu opm) {
        menu = opm;
    }

    @Override
    public void onClick(View v) {
        menu.deleteDialog.dismiss();
        menu.fragment.deleteItems(menu.checkedItems);
    }
}
