/*
 * Runnable posted by GroupImageLoadTask that asks the group fragment's shared instance to refresh
 * its adapter.
 */
package com.example.zerocloud.media;

import com.example.zerocloud.fragment.Fragment_group;

class GroupRefreshTask implements Runnable {
    final GroupImageLoadTask owner;

    GroupRefreshTask(GroupImageLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Fragment_group.instance.notifyAdapterChanged();
    }
}
