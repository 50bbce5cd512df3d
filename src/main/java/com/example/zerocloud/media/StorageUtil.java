/*
 * Wraps Environment to report the external storage root path and whether that storage is mounted,
 * under several interchangeable names.
 */
package com.example.zerocloud.media;

import android.os.Environment;

public class StorageUtil {
	/**
	 * 外部存储根目录
	 */
	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getStorageDir() {
		return getStoragePath();
	}

	/**
	 * 外部存储（SD卡）是否已挂载
	 */
	public static boolean isSdCardMounted() {
		// Storage mounted read-only reports a different state, so it counts as not mounted.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasSdCard() {
		return isSdCardMounted();
	}

	public static boolean hasSdcard() {
		return isSdCardMounted();
	}

	public static boolean isSdCardAvailable() {
		return isSdCardMounted();
	}
}
