/*
 * Toggles the selected flag of the tapped grid image and redraws the grid.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.bean.ImageItem;

class ImageItemClickListener2 implements AdapterView.OnItemClickListener
{
    ImageItemClickListener2(ShowImageActivity activity)
    {
       this.activity = activity;
    }
    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ImageItem ii = (ImageItem) activity.imageItems.get(position);

        if (ii.isSelected())
        {
            ii.setSelected(false);
        }
        else
        {
            ii.setSelected(true);
        }

        // notifyDataSetChanged redraws the visible cells, so the new selection shows without
        // telling the adapter which item changed.
        activity.gridAdapter.notifyDataSetChanged();
    }
    final ShowImageActivity activity;
}
