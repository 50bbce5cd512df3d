/*
 * Lists local documents by matching the media store's files table against a fixed set of MIME
 * types. The selection holds one placeholder per entry of MIME_TYPES, and that same array supplies
 * the arguments. Results come newest first through FileLoader.
 */
package com.example.zerocloud.data;

import android.content.Context;
import android.provider.MediaStore;

/**
 * 本地文档：pdf、Word、Excel、PowerPoint 和文本文件
 */
public class DocumentFileLoader extends FileLoader {
	static final String[] MIME_TYPES = { "application/pdf", "application/msword",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
			"application/vnd.ms-excel",
			"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
			"application/vnd.ms-powerpoint",
			"application/vnd.openxmlformats-officedocument.presentationml.presentation",
			"text/plain" };

	public DocumentFileLoader(Context context) {
		super(context, MediaStore.Files.getContentUri("external"), selection(), MIME_TYPES);
	}

	/**
	 * Placeholders and MIME_TYPES stay in step by index, so adding a type adds its placeholder
	 * too; three types would give "mime_type=? or mime_type=? or mime_type=?".
	 */
	static String selection() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < MIME_TYPES.length; i++) {
			if (i > 0)
				sb.append(" or ");
			sb.append(MediaStore.Files.FileColumns.MIME_TYPE).append("=?");
		}
		return sb.toString();
	}
}
