/*
 * Describes one local image folder. Each field has two setters with different names, such as
 * setName and setFolderPath, that write the same value.
 */
package com.example.zerocloud.bean;

/**
 * 本地图片文件夹：名称（文件夹路径）、图片数量和封面图片路径。
 */
public class GroupItem {
	String name;
	int count;
	String cover;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFolderPath(String folderPath) {
		this.name = folderPath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setImageCount(int count) {
		this.count = count;
	}

	public String getHeadPath() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setTopImagePath(String cover) {
		this.cover = cover;
	}
}
