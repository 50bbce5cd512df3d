/*
 * Compares FileItem names without case, so "apple" sorts before "Banana"; both items need non-null
 * names.
 */
package com.example.zerocloud.fragment;

import com.example.zerocloud.bean.FileItem;

import java.util.Comparator;

/**
 * Orders list items by name, ignoring case.
 */
class SortByNameComparator implements Comparator {
	final Fragment_list fragment;

	SortByNameComparator(Fragment_list fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(Object left, Object right) {
		return ((FileItem) left).name.compareToIgnoreCase(((FileItem) right).name);
	}
}
