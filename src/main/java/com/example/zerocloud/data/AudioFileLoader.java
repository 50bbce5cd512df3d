/*
 * Loads paths from the media store's external video collection, unfiltered and newest first
 * through FileLoader.
 */
package com.example.zerocloud.data;

import android.content.Context;
import android.provider.MediaStore;

/**
 * 本地视频（“选择视频”页面与上传页的视频标签使用）
 */
public class AudioFileLoader extends FileLoader {
	public AudioFileLoader(Context context) {
		super(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
	}
}
