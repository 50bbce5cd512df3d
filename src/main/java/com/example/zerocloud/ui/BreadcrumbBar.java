package com.example.zerocloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.example.zerocloud.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 路径面包屑
 *
 */
public class BreadcrumbBar implements View.OnClickListener {
	/**
	 * Shows a path as a row of buttons, one per level; tapping a button drops every level after
	 * it.
	 */
	private Context context = null;
	private ViewGroup container = null;
	HorizontalScrollView scrollView = null;
	List buttons = new ArrayList();
	Handler handler = new BreadcrumbHandler2(this);
	private List items;
	private OnPathClickListener listener = null;
	public boolean enabled = true;

	public BreadcrumbBar(Context paramContext, ViewGroup paramLinearLayout,
			HorizontalScrollView paramHorizontalScrollView, List paramList) {
		this.context = paramContext;
		this.container = paramLinearLayout;
		this.container.removeAllViews();
		this.scrollView = paramHorizontalScrollView;
		this.items = paramList;
		// Each level is pushed through the handler 50 ms apart: four levels arrive at 0, 50, 100
		// and 150 ms.
		for (int i = 0; i < paramList.size(); i++) {
			Message localMessage = new Message();
			localMessage.obj = paramList.get(i);
			localMessage.what = i;
			this.handler.sendMessageDelayed(localMessage, i * 50);
		}
	}

	/**
	 * Names longer than 7 characters are cut to 7 plus "...", so "Documents2024" shows as
	 * "Documen...".
	 */
	private Button createButton(String paramString) {
		Button localButton = new Button(this.context);
		// Gravity 19 is left plus vertical center.
		localButton.setGravity(19);
		localButton.setSingleLine();
		if (paramString.length() > 7)
			localButton.setText(paramString.substring(0, 7) + "...");
		else
			localButton.setText(paramString);
		localButton.setBackgroundResource(R.drawable.location_btn_last);
		return localButton;
	}

	private void addButtonToBar(Button paramButton) {
		// WRAP_CONTENT both ways with left gravity.
		FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
				-2, -2, 3);
		// Each button overlaps the previous one by 30 pixels; the first is shifted 30 pixels left.
		if (this.buttons.size() == 0)
			localLayoutParams.leftMargin = -30;
		else
			localLayoutParams.leftMargin = (((Button) this.buttons.get(this.buttons
					.size() - 1)).getRight() - 30);
		paramButton.setLayoutParams(localLayoutParams);
		// Inserted at index 0, so later buttons sit under earlier ones in drawing order.
		this.container.addView(paramButton, 0);
	}

	final void pushPath(File paramFile) {
		// File.getName has no slash, so the index is 0 and the whole name is kept.
		int i = paramFile.getName().lastIndexOf("/") + 1;
		String str1 = paramFile.getName().substring(i);
		String str2 = str1;
		if (str1.equals("根目录"))
			str2 = "根目录";
		Button localButton = createButton(str2);
		localButton.setOnClickListener(this);
		addButtonToBar(localButton);
		// The button is added to the list after layout, so the margin is computed from the
		// previous last button.
		this.buttons.add(localButton);
		localButton.setTag(paramFile);
	}

	/**
	 * Removes the last button; with one button or none, the loop covers every remaining button.
	 */
	public void popPath() {
		int i = -2 + this.buttons.size();
		ArrayList localArrayList = new ArrayList();
		for (int i1 = Math.max(i + 1, 0); i1 < this.buttons.size(); i1++)
			localArrayList.add(this.buttons.get(i1));
		for (int j = 0;; j++) {
			if (j >= localArrayList.size()) {
				return;
			}
			this.buttons.remove(localArrayList.get(j));
			this.container.removeView((View) localArrayList.get(j));
		}
	}

	public void setListener(OnPathClickListener paramOnPathCharseListener) {
		this.listener = paramOnPathCharseListener;
	}

	/**
	 * Pushes one more level through the handler, so it is added on the handler thread.
	 */
	public void loadPath(File paramFile) {
		Message localMessage = new Message();
		localMessage.obj = paramFile;
		localMessage.what = 1;
		this.handler.sendMessage(localMessage);
	}

	/**
	 * Notifies the listener, then removes every button after the tapped one.
	 */
	public void onClick(View paramView) {
		int i = 0;
		File localFile = (File) paramView.getTag();
		if (this.listener != null)
			this.listener.onPathSelected(localFile);
		int j = -1;
		for (int k = 0;; k++) {
			if (k >= this.buttons.size()) {
				ArrayList localArrayList = new ArrayList();
				for (int i2 = j + 1; i2 < this.buttons.size(); i2++)
					localArrayList.add(this.buttons.get(i2));
				for (;;) {
					if (i >= localArrayList.size())
						return;
					this.buttons.remove(localArrayList.get(i));
					this.container.removeView((View) localArrayList.get(i));
					i++;
				}
			}
			// If the view is not in the list, j stays -1 and every button is removed.
			if (paramView == this.buttons.get(k))
				j = k;
		}
	}
}
