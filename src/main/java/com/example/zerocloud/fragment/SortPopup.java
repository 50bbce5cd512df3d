/*
 * A popup window around a single ListView: callers set rows with setItems, attach one click
 * listener, then show it under an anchor. Only the SelectListener form dismisses the popup on its
 * own.
 */
package com.example.zerocloud.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list of text rows shown under an anchor view.
 */
class SortPopup extends PopupWindow {
	private final Context context;
	private final ListView listView;

	SortPopup(Context context) {
		super(context);
		this.context = context;
		listView = new ListView(context);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, touchable outside and given a background drawable, so a tap outside or the
		// back key dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	void setItems(String[] items) {
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, items));
	}

	/**
	 * The listener closes the popup itself.
	 */
	void setListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Replaces any listener set before; the popup is dismissed before onPick runs.
	 */
	void setListener(final SelectListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				listener.onPick(position);
			}
		});
	}

	void show(View anchor) {
		showAsDropDown(anchor);
	}
}
