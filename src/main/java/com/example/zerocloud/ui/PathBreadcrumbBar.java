/*
 * Shows the current folder's path as a row of overlapping buttons in a HorizontalScrollView, one
 * per FileItem, each tagged with its item. Buttons are added through a BreadcrumbHandler, so
 * creation is staggered and followed by a scroll to the newest one. A click reports the item to
 * the PathSelectListener and removes every later button.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import com.example.zerocloud.R;
import com.example.zerocloud.bean.FileItem;

import java.util.ArrayList;
import java.util.List;

public class PathBreadcrumbBar implements View.OnClickListener {
	/**
	 * Buttons in the order they were added, from the root outward; the container holds them in
	 * reverse child order because each is inserted at index 0.
	 */
	List buttons;
	private Context context;
	private ViewGroup container;
	HorizontalScrollView scrollView;
	public boolean enabled;
	Handler handler;
	private PathSelectListener listener;
	private List items;

	public PathBreadcrumbBar(Context context, ViewGroup container,
			HorizontalScrollView scrollView, List pathItems) {
		buttons = new ArrayList();
		this.context = null;
		this.container = null;
		this.scrollView = null;
		enabled = true;
		handler = new BreadcrumbHandler(this);
		listener = null;
		this.context = context;
		this.container = container;
		container.removeAllViews();
		this.scrollView = scrollView;
		items = pathItems;
		// Item i is posted with what i and a delay of i * 50 ms, so three items are added at 0, 50
		// and 100 ms, in list order.
		for (int i = 0; i < pathItems.size(); i++) {
			Message msg = new Message();
			msg.obj = pathItems.get(i);
			msg.what = i;
			handler.sendMessageDelayed(msg, i * 50);
		}

	}

	@SuppressLint("ResourceAsColor")
	private Button createButton(String title) {
		Button button = new Button(context);
		// 17 is Gravity.CENTER.
		button.setGravity(17);
		button.setSingleLine();
		button.setTextColor(context.getResources().getColor(R.color.black));
		button.setPadding(10, 0, 0, 0);
		// Titles over seven characters keep their first seven and gain "...", so "Documents" shows
		// as "Documen...".
		if (title.length() > 7) {
			button.setText((new StringBuilder())
					.append(title.substring(0, 7)).append("...").toString());
		} else {
			button.setText(title);
		}
		button.setBackgroundResource(R.drawable.location_btn_last);
		return button;
	}

	private void addButtonToContainer(Button button) {
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				-2, -2, 3);
		if (buttons.size() == 0) {
			// Each button starts 28 px left of the previous button's right edge, so neighbours
			// overlap; the first starts at -28.
			params.leftMargin = -28;
		} else {
			Button button1 = (Button) buttons.get(buttons.size() - 1);
			params.leftMargin = button1.getRight() - 28;
		}
		button.setLayoutParams(params);
		container.addView(button, 0);
	}

	final void addPathItem(FileItem fi) {
		String title = fi.getName();
		if (title.equals("云盘")) {
			title = "云盘";
		}
		Button button = createButton(title);
		button.setOnClickListener(this);
		addButtonToContainer(button);
		buttons.add(button);
		button.setTag(fi);
	}

	public void trimButtons() {
		int index = buttons.size() - 2;
		List views = new ArrayList();
		// Copies the tail first so removal does not shift the indices being walked; starting after
		// size - 2 takes only the last button, so four buttons lose the one at index 3.
		for (int i = index + 1; i < buttons.size(); i++) {
			views.add(buttons.get(i));
		}

		for (int i = 0; i < views.size(); i++) {
			buttons.remove(views.get(i));
			container.removeView((View) views.get(i));
		}

	}

	public void postPathItem(FileItem fi) {
		Message msg = new Message();
		msg.obj = fi;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	public void setPathSelectListener(PathSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		FileItem fi = (FileItem) v.getTag();
		if (listener != null)
			listener.onPathSelected(fi);
		int index = -1;
		// Ends with the clicked button's index; everything after it is removed, so clicking the
		// first of three buttons leaves only that one.
		for (int i = 0; i < buttons.size(); i++) {
			if (v == buttons.get(i))
				index = i;
		}
		List views = new ArrayList();
		for (int i = index + 1; i < buttons.size(); i++) {
			views.add(buttons.get(i));
		}

		for (int i = 0; i < views.size(); i++) {
			buttons.remove(views.get(i));
			container.removeView((View) views.get(i));
		}

	}
}
