/*
 * On a search list tap, opens folders in place; file rows do nothing.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.bean.FileItem;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity owner;

    SearchItemClickListener(SearchActivity owner) {
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from resultList, so positions must match the list this listener is attached to.
        FileItem entity = (FileItem) owner.resultList.get(position);
        if (!entity.isFile()) {
            // entity is set before refreshEntity, so that call already sees the new folder.
            owner.entity = entity;
            owner.refreshEntity(owner.entity.folder);
        }
    }
}
