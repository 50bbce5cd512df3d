/*
 * Opens local files in another app by deriving a MIME type from the extension and sending a view
 * intent. The stream form first copies a Word document to a fixed file under
 * UILApplication.tempDir, choosing the extension from its first two bytes, then passes that file
 * to the file form.
 */
package com.example.zerocloud.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.example.zerocloud.application.UILApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按扩展名对应的 MIME 类型，用系统中能查看该类型的应用打开文件
 */
public class FileOpener {

	public static void open(Context context, File file) {
		String name = file.getName();
		int dot = name.lastIndexOf(".");
		String type = null;
		if (dot != -1) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(dot + 1).toLowerCase());
		}
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app handles the type, the failure is only logged and the call returns
			// quietly.
			e.printStackTrace();
		}
	}

	public static void openFile(Context context, File file) {
		open(context, file);
	}

	/**
	 * 打开 assets 中的 Word 文档：先复制到临时目录（doc 或按 zip 头判断为 docx），再打开
	 */
	public static void open(Context context, InputStream in) {
		try {
			BufferedInputStream bin = new BufferedInputStream(in);
			// mark(2) lets reset rewind after peeking up to two bytes; if the first byte is not
			// 'P', the second is never read.
			bin.mark(2);
			boolean zip = bin.read() == 'P' && bin.read() == 'K';
			bin.reset();
			File dir = new File(UILApplication.tempDir);
			dir.mkdirs();
			// The name is fixed, so each call overwrites the previous copy; on an IOException the
			// file is not opened.
			File file = new File(dir, zip ? "document.docx" : "document.doc");
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = bin.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				bin.close();
			}
			open(context, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
