/*
 * Closes the new-folder dialog on click without reading the name field or creating anything.
 */
package com.example.zerocloud.fragment;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
     final Fragment_list fragment;

    DismissDialogClickListener( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public void onClick(View view) {
        this.fragment.newFolderDialog.dismiss();
    }
}
