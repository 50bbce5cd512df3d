/*
 * Checks the name typed in the new-folder dialog, then closes the dialog and calls
 * refreshFromServer.
 */
package com.example.zerocloud.fragment;

import android.view.View;

import com.example.zerocloud.media.ToastUtil;

class ConfirmNameClickListener implements View.OnClickListener {
     final Fragment_list fragment;

    ConfirmNameClickListener( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public void onClick(View view) {
        String name = this.fragment.newFolderNameInput.getText().toString();
        // An empty name shows a toast and keeps the dialog open.
        if (name.equals("")) {
            ToastUtil.show(this.fragment.getActivity(), "名称不能为空");
            return;
        }
        // The name goes into currentFolderNode before the duplicate check because contains
        // compares that node against childFolders; on a duplicate the node keeps the rejected name
        // and the dialog stays open.
        this.fragment.currentFolderNode.name = name;
        if (this.fragment.childFolders.contains(this.fragment.currentFolderNode)) {
            ToastUtil.show(this.fragment.getActivity(), "文件夹已存在");
            return;
        }
        this.fragment.newFolderDialog.dismiss();
        this.fragment.refreshFromServer();
    }
}
