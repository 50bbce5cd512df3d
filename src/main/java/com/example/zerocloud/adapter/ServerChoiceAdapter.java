/*
 * Shows a list of UserInfo accounts, each row with the nickname and one of four icons picked by
 * the verified and VIP flags. Rows are recycled through a ServerChoiceHolder kept in the view tag.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.model.UserInfo;

import java.util.List;

public class ServerChoiceAdapter extends BaseAdapter {
    Context context;
    List items;

    public ServerChoiceAdapter(Context ctx, List itms) {
        this.context = ctx;
        this.items = itms;
    }

    /**
     * items must not be null; unlike GroupUserAdapter, there is no null check.
     */
    public int getCount() {
        return items.size();
    }

    public Object getItem(int pos) {
        return this.items.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View view, ViewGroup vg) {
        ServerChoiceHolder holder;
        UserInfo userInfo = (UserInfo) this.items.get(pos);
        if (view == null) {
            holder = new ServerChoiceHolder(this);
            view = View.inflate(this.context, R.layout.horserverchoice_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.serverchoice_item_image);
            holder.nameText = (TextView) view.findViewById(R.id.serverchoice_item_name);
            view.setTag(holder);
        } else {
            holder = (ServerChoiceHolder) view.getTag();
        }

        // Verified accounts get a cloud_pub icon and others a cloud_pri one; within each, VIP
        // picks the _free_ck variant and non-VIP the _regist_ck one, so verified non-VIP gives
        // cloud_pub_regist_ck.
        if (userInfo.isVerified()) {
            if (userInfo.isVip())
                holder.icon.setImageResource(R.drawable.cloud_pub_free_ck);
            else
                holder.icon.setImageResource(R.drawable.cloud_pub_regist_ck);
        } else {
            if (userInfo.isVip())
                holder.icon.setImageResource(R.drawable.cloud_pri_free_ck);
            else
                holder.icon.setImageResource(R.drawable.cloud_pri_regist_ck);
        }

        holder.nameText.setText(userInfo.getNickname());
        return view;
    }
}
