package com.example.zerocloud.media;

import java.io.File;

/**
 * 文件回调
 */
public abstract interface FileCallback {

	/**
	 * 文件准备就绪
	 * 
	 * @param file
	 *            收到的文件
	 */
	public abstract void onFileReady(File file);
}
