/*
 * Orders FileItems by name with String.compareTo, which is case-sensitive, so "Zeta" sorts before
 * "alpha" because 'Z' (90) is below 'a' (97).
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.bean.FileItem;

import java.util.Comparator;

class FileNameComparator2 implements Comparator<FileItem> {

	final MoveFileDialog dialog;
	
	FileNameComparator2(MoveFileDialog dialog) {
		this.dialog = dialog;
	}
	
	public int compareItems(FileItem lhs, FileItem rhs) {
		return lhs.getName().compareTo(rhs.getName());

	}

	@Override
	public int compare(FileItem lhs, FileItem rhs) {
		return compareItems(lhs, rhs);
	}

}
