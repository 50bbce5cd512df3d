/*
 * Handles taps in the search activity's entity list: folders open in place, files only show a
 * toast.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.media.ToastUtil;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity owner;

    SearchResultClickListener(SearchActivity owner) {
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        // Indexes entityList, not resultList as in SearchItemClickListener.
        FileItem entity = (FileItem) owner.entityList.get(position);
        if (!entity.isFile()) {
            // refreshEntity runs before entity is reassigned, so during that call owner.entity
            // still holds the previously opened item.
            owner.refreshEntity(entity.folder);
            owner.entity = entity;
        } else {
            ToastUtil.show(owner, "暂不支持在线打开");
        }
    }
}
