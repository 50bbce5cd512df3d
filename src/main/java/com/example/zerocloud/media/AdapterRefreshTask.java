/*
 * Runnable posted to the UI thread that makes the loader's grid adapter redraw with current data.
 */
package com.example.zerocloud.media;

/**
 * 通知适配器数据已更新
 */
class AdapterRefreshTask implements Runnable {
    final BitmapQueueLoader owner;

    AdapterRefreshTask(BitmapQueueLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
