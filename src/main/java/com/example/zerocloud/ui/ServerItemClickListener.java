/*
 * Handles taps on the public server list, reading the tapped UserInfo from the activity's
 * pubServers by position. After either branch it refreshes the static pubAdapter so the list
 * redraws any changed logged-in state.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.model.UserInfo;

/**
 * VIP users toggle their logged-in flag; others are sent to SearchServerActivity to add the cloud by ID.
 */
class ServerItemClickListener implements AdapterView.OnItemClickListener {
	final ChoiceServerActivity activity;

	ServerItemClickListener(ChoiceServerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		UserInfo user = (UserInfo) activity.pubServers.get(position);
		if (user.isVip()) {
			if (user.isLoggedIn())
				user.setLoggedIn(false);
			else
				user.setLoggedIn(true);
		} else {
			Intent intent = new Intent(activity, SearchServerActivity.class);
			// Request code 0 identifies this launch when the search screen returns its result.
			activity.startActivityForResult(intent, 0);
			activity.slideTransition();
		}
		ChoiceServerActivity.pubAdapter.notifyDataSetChanged();
	}
}
