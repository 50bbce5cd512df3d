package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/**
 * Opens the member detail screen for the tapped member, passing that member and the current user.
 */
class GroupUserItemClickListener implements AdapterView.OnItemClickListener
{
	final GroupUsersActivity activity;

	GroupUserItemClickListener(GroupUsersActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int position, long paramLong)
	{
		Intent intent = new Intent(activity,
				GroupUserInfoActivity.class);
		Bundle bundle = new Bundle();
		// The entry is cast to Serializable, so every element of allUsers must implement it.
		bundle.putSerializable("user", (Serializable) activity.allUsers.get(position));
		bundle.putSerializable("myself", activity.selectedUser);
		intent.putExtras(bundle);
		// Request code 0 is used to get the result back when the detail screen closes.
		activity.startActivityForResult(intent, 0);
		activity.closeOptionsMenu();
	}
}
