/*
 * Loads paths from the media store's external audio collection, unfiltered and newest first
 * through FileLoader.
 */
package com.example.zerocloud.data;

import android.content.Context;
import android.provider.MediaStore;

/**
 * 本地音乐
 */
public class MusicFileLoader extends FileLoader {
	public MusicFileLoader(Context context) {
		super(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
	}
}
