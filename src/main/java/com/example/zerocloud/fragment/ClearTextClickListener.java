/*
 * Empties the new-folder name field on click and leaves the dialog open.
 */
package com.example.zerocloud.fragment;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
     final Fragment_list fragment;

    ClearTextClickListener( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public void onClick(View view) {
        this.fragment.newFolderNameInput.setText("");
    }
}
