/*
 * Handles the back key for Fragment_list by picking one action in priority order. It first closes
 * an open batch menu, then reloads a path waiting on pendingRefresh. At the top folder it asks for
 * a second press within two seconds before sending the task to the background. Otherwise it steps
 * up to the parent folder. Every key event is consumed, since onKey returns true whatever the key.
 */
package com.example.zerocloud.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.media.ToastUtil;

class BackKeyListener2 implements View.OnKeyListener {
     final Fragment_list fragment;

    BackKeyListener2( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Action 0 is KeyEvent.ACTION_DOWN and key code 4 is KEYCODE_BACK, so each back press acts
        // once and not again on release.
        if (keyEvent.getAction() == 0 && i == 4) {
            if (this.fragment.batchMenu != null && this.fragment.batchMenu.isShowing()) {
                this.fragment.batchMenu.dismissPopups();
                this.fragment.rebuildFileList();
            } else if (this.fragment.pendingRefresh) {
                this.fragment.reloadPath();
                this.fragment.pendingRefresh = false;
            } else if (this.fragment.currentFolder.folder.getPath().equals(Fragment_list.currentItem.folder.getPath())) {
                // lastRefreshTime holds the time of the previous press: a second press 1500 ms
                // later gives 1500, not above 2000, so the task moves back; after 2500 ms the
                // toast shows again and the time is reset.
                if (System.currentTimeMillis() - this.fragment.lastRefreshTime > 2000) {
                    ToastUtil.show(this.fragment.getActivity(), "再按一次退出");
                    this.fragment.lastRefreshTime = System.currentTimeMillis();
                } else {
                    this.fragment.getActivity().moveTaskToBack(true);
                }
            } else {
                // go up to the parent folder
                Folder folder = this.fragment.currentFolder.folder.parent;
                this.fragment.scrollPending = true;
                Fragment_list fragment2 = this.fragment;
                // currentFolder is replaced by a new FileItem that wraps the parent, is marked as
                // a folder, and copies the parent's name and modified time.
                fragment2.currentFolder = new FileItem();
                this.fragment.currentFolder.folder = folder;
                this.fragment.currentFolder.setFile(false);
                this.fragment.currentFolder.folder.fileId = folder.fileId;
                this.fragment.currentFolder.folder.name = folder.name;
                this.fragment.currentFolder.name = folder.name;
                this.fragment.currentFolder.modified = folder.modified;
                this.fragment.showFolder(this.fragment.currentFolder);
                // After showing the parent, removeTrailingItems is called on the path bar so it
                // follows the step up.
                this.fragment.pathBar.removeTrailingItems();
            }
        }
        return true;
    }
}
