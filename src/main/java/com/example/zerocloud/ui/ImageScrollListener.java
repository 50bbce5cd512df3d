/*
 * Tracks which grid images are visible and, once scrolling stops, hands their paths to
 * BitmapQueueLoader so the images on screen get loaded. selecting is true only while a finger
 * drags the grid.
 */
package com.example.zerocloud.ui;

import android.widget.AbsListView;

import com.example.zerocloud.bean.ImageItem;
import com.example.zerocloud.media.BitmapQueueLoader;

class ImageScrollListener implements AbsListView.OnScrollListener
{
    ImageScrollListener(ShowImageActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        activity.currentIndex = firstVisibleItem;
        // loadedCount is an exclusive end index: with firstVisibleItem 12 and 6 visible items it
        // is 18, so the idle loop reads items 12 to 17.
        activity.loadedCount = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            case SCROLL_STATE_IDLE:
                activity.selecting = false;
                for (int i = activity.currentIndex; i < activity.loadedCount; i++)
                {
                    activity.imagePaths.add(((ImageItem) activity.imageItems.get(i)).getPath());
                }
                BitmapQueueLoader.enqueue(activity.imagePaths, activity.gridAdapter);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                activity.selecting = true;
                break;
            case SCROLL_STATE_FLING:
                activity.selecting = false;
                break;
        }
    }
    
    final ShowImageActivity activity;
}
