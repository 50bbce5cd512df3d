package com.example.zerocloud.ui;

import android.widget.AbsListView;

import com.example.zerocloud.model.RecordItem;

/**
 * Records the visible range while scrolling and loads images for that range only once scrolling
 * stops.
 */
class UserListScrollListener implements AbsListView.OnScrollListener {
	final GroupUsersActivity activity;

	UserListScrollListener(GroupUsersActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView paramAbsListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		activity.startIndex = firstVisibleItem;
		// endIndex is exclusive: first 3 with 5 visible gives the range 3 to 7.
		activity.endIndex = (firstVisibleItem + visibleItemCount);
	}

	public void onScrollStateChanged(AbsListView paramAbsListView, int state) {
		switch (state) {
		// Idle: adds the visible members and starts image loading.
		case 0:
			activity.scrolling = false;
			for (int i = activity.startIndex; i < activity.endIndex; i++)
				activity.addUser((RecordItem) activity.allUsers.get(i));
			activity.imageLoader.enqueueAll(activity.users);
			break;
		// Touch scrolling sets the flag.
		case 1:
			activity.scrolling = true;
			break;
		case 2:
			activity.scrolling = false;
			break;
		}
	}
}
