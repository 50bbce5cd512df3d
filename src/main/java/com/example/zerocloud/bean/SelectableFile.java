/*
 * Pairs a fixed local File with a selection flag that only setSelected changes after construction.
 */
package com.example.zerocloud.bean;

import java.io.File;

/**
 * 可勾选的本地文件。
 */
public class SelectableFile {
	File file;
	boolean selected;

	public SelectableFile(File file, boolean selected) {
		this.file = file;
		this.selected = selected;
	}

	public File getFile() {
		return file;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
