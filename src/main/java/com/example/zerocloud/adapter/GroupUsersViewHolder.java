/*
 * Holds the avatar and name views of one group member row, with the GroupUsersAdapter2 that built
 * it.
 */
package com.example.zerocloud.adapter;

import android.widget.TextView;

import com.example.zerocloud.view.CircleImageView;

class GroupUsersViewHolder {
    
    public CircleImageView image;
    public TextView name;

	final GroupUsersAdapter2 adapter;

    GroupUsersViewHolder (GroupUsersAdapter2 a) {
    	adapter = a;
    }
    
}
