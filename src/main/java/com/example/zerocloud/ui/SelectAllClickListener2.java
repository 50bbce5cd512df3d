/*
 * Toggles select-all on the image grid. The loading flag records which state is active, and the
 * button label switches to name the next action.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SelectAllClickListener2 implements View.OnClickListener
{

    SelectAllClickListener2(ShowImageActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View v)
    {
        if (!activity.loading)
        {
            activity.moreText.setText("全不选");
            activity.loading = true;
            activity.gridAdapter.selectAll();
        }
        else
        {
            activity.moreText.setText("全选");
            activity.loading = false;
            activity.gridAdapter.deselectAll();
        }
    }
    final ShowImageActivity activity;
}
