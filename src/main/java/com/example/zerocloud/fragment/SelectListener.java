/*
 * position is the zero-based row tapped in the popup's list.
 */
package com.example.zerocloud.fragment;

/**
 * Receives the row picked in a SortPopup.
 */
interface SelectListener {
	void onPick(int position);
}
