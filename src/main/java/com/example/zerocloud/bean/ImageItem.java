/*
 * Image path plus one flag; isChecked/setChecked and isSelected/setSelected read and write that
 * same flag.
 */
package com.example.zerocloud.bean;

/**
 * 图片选择列表中的一项：图片路径与是否选中。
 */
public class ImageItem {
	String path;
	boolean checked;

	public ImageItem(String path, boolean checked) {
		this.path = path;
		this.checked = checked;
	}

	public String getPath() {
		return path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSelected() {
		return checked;
	}

	public void setSelected(boolean checked) {
		this.checked = checked;
	}
}
