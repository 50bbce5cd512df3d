/*
 * Click handler that closes Fragment_group's add panel, opens CreateGroupActivity, and then
 * applies the slide transition of the shared BaseActivity.instance.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.CreateGroupActivity;

/**
 * "Create group" in the add panel: closes the panel and opens CreateGroupActivity.
 */
class CreateGroupClickListener implements View.OnClickListener {
	final Fragment_group fragment;

	CreateGroupClickListener(Fragment_group fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideAddPanel();
		fragment.startActivity(new Intent(fragment.getActivity(), CreateGroupActivity.class));
		// This runs after startActivity and needs BaseActivity.instance to be set.
		BaseActivity.instance.slideTransition();
	}
}
