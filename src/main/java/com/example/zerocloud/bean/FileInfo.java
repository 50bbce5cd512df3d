/*
 * Plain record that FileItem.equals matches by id; getPath and getLocalPath return the same field.
 */
package com.example.zerocloud.bean;

/**
 * 数据库中记录的已下载网盘文件：文件 id 与本地路径。
 */
public class FileInfo {
	long id;
	String path;

	public void setId(long id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getLocalPath() {
		return path;
	}
}
