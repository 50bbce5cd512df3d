/*
 * Runs one media-store query whose URI, selection and arguments come from a subclass, and turns
 * each row's file path into a File, newest modification first. Subclasses only choose the query,
 * and loadFiles and load return the same list.
 */
package com.example.zerocloud.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从媒体库中查出一类本地文件，按修改时间从新到旧排列。
 */
public abstract class FileLoader {
	final Context context;
	final Uri uri;
	final String selection;
	final String[] selectionArgs;

	FileLoader(Context context, Uri uri, String selection, String[] selectionArgs) {
		this.context = context;
		this.uri = uri;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}

	/**
	 * 返回 File 列表
	 */
	public List loadFiles() {
		List files = new ArrayList();
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, selection,
				selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
		// The resolver can return a null cursor; that case gives an empty list rather than an
		// error.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				files.add(new File(cursor.getString(0)));
			}
			cursor.close();
		}
		return files;
	}

	public List load() {
		return loadFiles();
	}
}
