/*
 * Orders FileItems by name with String.compareTo, which compares UTF-16 code units
 * case-sensitively, so "Zeta" sorts before "alpha".
 */
package com.example.zerocloud.ui;

import java.util.Comparator;

import com.example.zerocloud.bean.FileItem;

class FileNameComparator implements Comparator {
	final ChoicePathActivity activity;

	FileNameComparator(ChoicePathActivity activity) {
		this.activity = activity;
	}

	public int compareByName(FileItem fileItem, FileItem item) {
		return fileItem.getName().compareTo(item.getName());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByName((FileItem) o1, (FileItem) o2);
	}
}
