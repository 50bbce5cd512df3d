/*
 * Click handler that closes Fragment_group's add panel, opens GroupFindActivity, and applies the
 * slide transition of the shared BaseActivity.instance.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.GroupFindActivity;

/**
 * "Find group" in the add panel: closes the panel and opens GroupFindActivity.
 */
class SearchGroupClickListener implements View.OnClickListener {
	final Fragment_group fragment;

	SearchGroupClickListener(Fragment_group fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideAddPanel();
		fragment.startActivity(new Intent(fragment.getActivity(), GroupFindActivity.class));
		// This runs after startActivity and needs BaseActivity.instance to be set.
		BaseActivity.instance.slideTransition();
	}
}
