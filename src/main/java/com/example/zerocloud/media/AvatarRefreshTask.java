/*
 * Runnable posted by AvatarLoader that refreshes either the group settings screen or the group
 * users screen, chosen by the loader's mode field.
 */
package com.example.zerocloud.media;

import com.example.zerocloud.ui.GroupSettingActivity;
import com.example.zerocloud.ui.GroupUsersActivity;

class AvatarRefreshTask implements Runnable {
    final AvatarLoader owner;

    AvatarRefreshTask(AvatarLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mode == 0)
            GroupSettingActivity.instance4.notifyMembersChanged();
        else
            GroupUsersActivity.instance5.notifyUsersChanged();
    }
}
