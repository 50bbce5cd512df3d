/*
 * Handles a tap on a list row: it closes any batch popups and stops with a toast when there is no
 * network. Otherwise a folder is opened through openItem and a file goes to openOrDownloadFile.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.media.NetworkUtil;
import com.example.zerocloud.media.ToastUtil;

class FileItemClickListener implements AdapterView.OnItemClickListener {
     final Fragment_list fragment;

    FileItemClickListener( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        if (this.fragment.batchMenu != null) {
            this.fragment.batchMenu.dismissPopups();
        }
        if (!NetworkUtil.isConnected(this.fragment.getActivity())) {
            ToastUtil.show(this.fragment.getActivity(), "网络连接不可用");
            return;
        }
        // position 0 is the list header
        FileItem fileItem = (FileItem) this.fragment.displayItems.get(i - 1);
        if (!fileItem.isFile()) {
            // For a folder, the row index is kept in scrollTargetPosition and the loading dialog
            // shown. The folder becomes currentFolder and is appended to pathEntries before
            // openItem, so the path history already includes it.
            this.fragment.scrollTargetPosition = i - 1;
            this.fragment.loadingDialog.setMessage("正在加载数据···");
            this.fragment.loadingDialog.show();
            this.fragment.removeFolderNode(fileItem.folder);
            this.fragment.currentFolder = fileItem;
            this.fragment.pathEntries.add(this.fragment.currentFolder);
            this.fragment.openItem(this.fragment.currentFolder);
            return;
        }
        this.fragment.openOrDownloadFile(fileItem);
    }
}
