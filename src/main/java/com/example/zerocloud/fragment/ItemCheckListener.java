/*
 * Toggles the selected flag of the tapped row and refreshes sortedAdapter so the rows redraw.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.bean.FileItem;

class ItemCheckListener implements AdapterView.OnItemClickListener {
     final Fragment_list fragment;

    ItemCheckListener( Fragment_list bo) {
        this.fragment = bo;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Position 0 is the header, so index i − 1 is used, as in FileItemClickListener.
        if (((FileItem) this.fragment.displayItems.get(i - 1)).selected) {
            ((FileItem) this.fragment.displayItems.get(i - 1)).setSelected(false);
        } else {
            ((FileItem) this.fragment.displayItems.get(i - 1)).setSelected(true);
        }
        this.fragment.sortedAdapter.notifyDataSetChanged();
    }
}
