package com.example.zerocloud.ui;

import android.widget.AbsListView;

import com.example.zerocloud.media.BitmapQueueLoader;
import com.example.zerocloud.bean.ImageItem;

/**
 * Tracks visible rows and loads images only for those rows once scrolling stops.
 */
class ImageShowScrollListener implements AbsListView.OnScrollListener {

    final GroupUploadImageShow activity;

    ImageShowScrollListener(GroupUploadImageShow activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.activity.startIndex = firstVisibleItem;
        // endIndex is exclusive; with first 3 and 5 visible, rows 3 to 7 are visible.
        this.activity.endIndex = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Idle: visible paths are added to paths, which is never cleared here, so
            // repeat scrolls add paths more than once.
            case 0:
                this.activity.moreLoaded = false;
                for (int i = this.activity.startIndex; i < this.activity.endIndex; i++) {
                    this.activity.paths.add(((ImageItem) this.activity.items.get(i)).getPath());
                }
                BitmapQueueLoader.enqueue(this.activity.paths, this.activity.adapter);
                break;
            // Touch scroll; loads are held back while moreLoaded is true.
            case 1:
                this.activity.moreLoaded = true;
                break;
            case 2:
                this.activity.moreLoaded = false;
                break;
            default:
                break;
        }
    }
}
