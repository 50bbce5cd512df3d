/*
 * Handles taps on the private cloud list, read from the static cloudItems. A VIP entry has its
 * logged-in flag flipped; any other entry opens SearchServerActivity for a result with request
 * code 0. The static priAdapter is refreshed after both branches.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.model.UserInfo;

class ServerListClickListener implements AdapterView.OnItemClickListener {
	final ChoiceServerActivity activity;

	ServerListClickListener(ChoiceServerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		UserInfo user = (UserInfo) ChoiceServerActivity.cloudItems.get(position);
		if (user.isVip()) {
			if (user.isLoggedIn())
				user.setLoggedIn(false);
			else
				user.setLoggedIn(true);
		} else {
			Intent intent = new Intent(activity, SearchServerActivity.class);
			activity.startActivityForResult(intent, 0);
			activity.slideTransition();
		}
		ChoiceServerActivity.priAdapter.notifyDataSetChanged();
	}
}
