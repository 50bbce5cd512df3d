/*
 * Runs ItemStrip's queued work on the handler's thread: code -1 scrolls to the last item's right
 * edge, and any other code adds the FileItem and schedules that scroll 30 ms later.
 */
package com.example.zerocloud.media;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.bean.FileItem;

class ItemStripHandler extends Handler {
	final ItemStrip owner;

	ItemStripHandler(ItemStrip stripView) {
		this.owner = stripView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -1) {
			owner.scrollView.scrollTo(
					((View) owner.items.get(owner.items.size() - 1)).getRight(), 0);
		} else {
			owner.addItem((FileItem) msg.obj);
			owner.handler.sendEmptyMessageDelayed(-1, 30);

		}
	}
}
