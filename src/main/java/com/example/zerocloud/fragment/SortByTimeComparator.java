/*
 * Compares the modified values of two FileItem objects with the arguments swapped, so the larger
 * value, the newer item, sorts first.
 */
package com.example.zerocloud.fragment;

import com.example.zerocloud.bean.FileItem;

import java.util.Comparator;

/**
 * Orders list items by modification time, newest first.
 */
class SortByTimeComparator implements Comparator {
	final Fragment_list fragment;

	SortByTimeComparator(Fragment_list fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(Object left, Object right) {
		return ((FileItem) right).modified.compareTo(((FileItem) left).modified);
	}
}
