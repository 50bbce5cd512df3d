/*
 * Shows a horizontal row of small coloured views, one per File, with each view tagged by its file
 * and colours cycling through a ten-entry palette. Every add goes through the handler: the
 * constructor queues the starting files 50 ms apart, sendItem queues one more, and each add is
 * followed by a scroll to the end. A click passes the view's file to the listener and removes
 * every view after it.
 */
package com.example.zerocloud.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.example.zerocloud.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileStrip implements View.OnClickListener {

	List items = new ArrayList();
	private Context context = null;
	private ViewGroup container = null;
	HorizontalScrollView scrollView = null;
	public boolean enabled = true;
	private List sourceItems;

	int colors[] = new int[] { R.color.c1, R.color.c2, R.color.c3, R.color.c4,
			R.color.c5, R.color.c6, R.color.c7, R.color.c8, R.color.c9,
			R.color.c10, };

	public FileStrip(Context context, ViewGroup container,
			HorizontalScrollView scrollView, List files) {
		super();
		this.context = context;
		this.container = container;
		container.removeAllViews();
		this.scrollView = scrollView;
		sourceItems = files;
		for (int i = 0; i < files.size(); i++) {
			Message msg = new Message();
			msg.obj = files.get(i);
			msg.what = i;
			// The fourth file (i = 3) arrives after 150 ms; handler is already set here because
			// field initializers run before the constructor body.
			handler.sendMessageDelayed(msg, i * 50);
		}
	}

	private void addItemView(View v) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(80, 10);
		if (items.size() == 0) {
			lp.leftMargin = 0;
		} else {
			// Each view starts 2 px right of the previous view's right edge and is inserted at
			// child index 0.
			lp.leftMargin = ((View) items.get(items.size() - 1)).getRight() + 2;
		}
		v.setLayoutParams(lp);
		container.addView(v, 0);
	}

	private View createItemView() {
		View view = new View(context);
		if (count >= 10)
			view.setBackgroundResource(colors[count % 10]);
		else
			view.setBackgroundResource(colors[count]);
		return view;
	}

	int count = 0;

	final void addItem(File file) {
		View view = createItemView();
		view.setOnClickListener(this);
		addItemView(view);
		items.add(view);
		view.setTag(file);
		count++;
	}

	public void removeTrailingItems() {
		if (items.isEmpty())
			return;
		// The copy loop begins at the last index, so only the final view goes; count drops so the
		// next item reuses its colour.
		int startIndex = items.size() - 2;
		List tList = new ArrayList();
		for (int i = startIndex + 1; i < items.size(); i++) {
			tList.add(items.get(i));
		}

		for (int i = 0; i < tList.size(); i++) {
			items.remove(tList.get(i));
			container.removeView((View) tList.get(i));
		}
		count--;

	}

	public void sendItem(File file) {
		Message msg = new Message();
		msg.obj = file;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	Handler handler = new FileStripHandler(this);

	@Override
	public void onClick(View v) {
		File file = (File) v.getTag();

		if (listener != null)
			listener.onFileReady(file);
		int count = -1;
		for (int i = 0; i < items.size(); i++) {
			if (v == items.get(i)) {
				count = i;
			}
		}

		List tList = new ArrayList();
		for (int i = count + 1; i < items.size(); i++) {
			tList.add(items.get(i));
		}
		for (int i = 0; i < tList.size(); i++) {
			items.remove(tList.get(i));
			container.removeView((View) tList.get(i));
		}

	}

	private FileCallback listener = null;

	public void setListener(FileCallback listener) {
		this.listener = listener;
	}

}
