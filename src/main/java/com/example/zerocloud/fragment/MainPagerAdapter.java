/*
 * Feeds MainActivity's fragments list to a pager, so the page count and order follow that list.
 */
package com.example.zerocloud.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * MainActivity's pager: one page per entry of MainActivity.fragments, in that order.
 */
class MainPagerAdapter extends FragmentPagerAdapter {
	final MainActivity activity;

	MainPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}

	/**
	 * Call this after the fragments list changes. With the default getItemPosition, fragments
	 * already created for a position stay in place.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
}
