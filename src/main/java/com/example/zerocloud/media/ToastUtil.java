/*
 * Shows short toasts. show needs a thread with a looper, while showFromThread works from any
 * thread.
 */
package com.example.zerocloud.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, CharSequence text) {
		show(context, text);
	}

	/**
	 * 非UI线程中显示
	 */
	public static void showFromThread(final Context context, final CharSequence text) {
		// Posting to the main looper builds the toast there, so it appears later, after this
		// method has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				show(context, text);
			}
		});
	}
}
