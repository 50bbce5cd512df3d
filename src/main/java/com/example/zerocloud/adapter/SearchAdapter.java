/*
 * Search results reuse FileListAdapter's rows and hide the checkbox on each one.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.zerocloud.fragment.Fragment_list;

import java.util.List;

/**
 * SearchActivity's results (FileItem): the rows of FileListAdapter without the checkbox.
 */
public class SearchAdapter extends FileListAdapter {

    public SearchAdapter(Context context, List files, Fragment_list fg) {
        super(context, files, fg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The checkbox is hidden after every call to super, so both new and recycled rows lose it
        // whatever super set.
        convertView = super.getView(position, convertView, parent);
        ((FileItemHolder2) convertView.getTag()).checkBox.setVisibility(View.GONE);
        return convertView;
    }
}
