/*
 * Drives a PathBreadcrumbBar from its message queue. Any message other than what -1 adds the
 * FileItem in obj as a button, then schedules a what -1 message 30 ms later that scrolls the bar
 * to the right edge of the last button.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.example.zerocloud.bean.FileItem;

class BreadcrumbHandler extends Handler {
	final PathBreadcrumbBar owner;

	BreadcrumbHandler(PathBreadcrumbBar pathbreadcrumbbar) {
		owner = pathbreadcrumbbar;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != -1) {
			FileItem fi = (FileItem) msg.obj;
			owner.addPathItem(fi);
			owner.handler.sendEmptyMessageDelayed(-1, 30L);
		} else {
			owner.scrollView
					.scrollTo(
							((Button) owner.buttons.get(owner.buttons.size() - 1))
									.getRight(), 0);
		}
	}
}
