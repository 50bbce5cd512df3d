/*
 * Lists the RecordItem entries shown by GroupSettingActivity, inflating one of three row layouts
 * chosen by the item's type ordinal. Each row shows only an avatar, taken from
 * AvatarLoader.avatarCache by userId, with a default head image when the cache has none.
 */
package com.example.zerocloud.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.zerocloud.R;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.media.AvatarLoader;
import com.example.zerocloud.ui.GroupSettingActivity;
import com.example.zerocloud.view.CircleImageView;

import java.util.List;

public class GroupUserAdapter extends BaseAdapter {
    List items;
    GroupSettingActivity activity;

    public GroupUserAdapter(GroupSettingActivity a, List itms) {
        this.activity = a;
        this.items = itms;
    }

    public int getCount() {
        // A null list counts as empty, though getItem and getView still index it directly.
        if (this.items == null) {
            return 0;
        } else {
            return this.items.size();
        }
    }

    public Object getItem(int pos) {
        return this.items.get(pos);
    }

    /**
     * Ids are positions, so they are not stable when the list changes.
     */
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Must match the ordinal range of RecordItem's type, 0 to 2. An ordinal of 3 or more would reach
     * setTag on a null view.
     */
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * ListView hands getView only recycled rows of the same type, so a reused holder came from the
     * matching layout.
     */
    public int getItemViewType(int pos) {
        RecordItem chatItem = (RecordItem) this.items.get(pos);
        return chatItem.getType().ordinal();
    }

    @SuppressWarnings("UnusedAssignment")
    public View getView(int pos, View view, ViewGroup viewGroup) {
        GroupUserHolder userHolder;
        int viewType = this.getItemViewType(pos);
        if (view == null) {
            userHolder = new GroupUserHolder();
            // Ordinal 0 uses group_user_item2, 1 uses group_user_item1 and 2 uses group_user_item.
            switch (viewType) {
                case 0:
                    view = View.inflate(this.activity, R.layout.group_user_item2, null);
                    userHolder.avatar = (CircleImageView) view.findViewById(R.id.group_user_image_item2);
                    break;
                case 1:
                    view = View.inflate(this.activity, R.layout.group_user_item1, null);
                    userHolder.avatar = (CircleImageView) view.findViewById(R.id.group_user_image_item1);
                    break;
                case 2:
                    view = View.inflate(this.activity, R.layout.group_user_item, null);
                    userHolder.avatar = (CircleImageView) view.findViewById(R.id.group_user_image_item);
                    break;
            }
            view.setTag(userHolder);
        } else {
            userHolder = (GroupUserHolder) view.getTag();
        }
        // The cache is read on every bind; falling back to the default image keeps a recycled row
        // from showing the previous user's avatar.
        Bitmap bitmap = (Bitmap) AvatarLoader.avatarCache.get(((RecordItem) items.get(pos)).userId);
        if (bitmap != null) {
            userHolder.avatar.setImageBitmap(bitmap);
        } else {
            userHolder.avatar.setImageResource(R.drawable.default_head);
        }
        return view;
    }
}
