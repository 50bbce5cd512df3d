/*
 * Drives the batch-selection mode of the file list: a top bar (select all, cancel) and a bottom
 * bar (download, move, delete), shown as popups over the fragment's view. All five buttons route
 * to onClick, which gathers the checked FileItems from the fragment's display list and hands them
 * to the fragment. Select-all toggling goes through SelectAllHandler, which calls the
 * FileListAdapter built over that same list. Delete is two-step: the chosen items are stored in
 * checkedItems, and DeleteConfirmListener passes them to the fragment once the dialog is
 * confirmed.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.fragment.Fragment_list;

import java.util.ArrayList;
import java.util.List;

public class FileBatchMenu implements View.OnClickListener {

	/**
	 * Static, so every menu instance shares it; each constructor replaces it with the fragment's
	 * current display list.
	 */
	public static List selectedItems = new ArrayList();
	/**
	 * Holds the list from the latest download, move or delete click; DeleteConfirmListener deletes
	 * exactly these items.
	 */
	ArrayList				checkedItems;
	Context					context;
	Fragment_list			fragment			= null;
	FileItem				fileItem;
	FileListAdapter			listAdapter;
	private PopupWindow		topPopup;
	private PopupWindow		bottomPopup;
	private boolean			showing				= false;
	boolean					allSelected			= false;
	Rect					windowRect			= null;
	private Handler			handler				= new SelectAllHandler(this);
	Dialog					deleteDialog;
	// 所有View对象
	View					deleteView			= null;
	private View			topView;
	TextView				selectAllText;
	private TextView		cancelText;
	private View			bottomView;
	private LinearLayout	downloadLayout;			// 下载
	private LinearLayout	moveLayout;				// 移动
	private LinearLayout	deleteLayout;			// 删除
	private TextView		downloadText;
	private TextView		deleteText;
	private ImageView		deleteIcon;
	private ImageView		downloadIcon;

	int						statusBarHeight;

	@SuppressLint("InflateParams")
	public FileBatchMenu(Context context, FileItem fileItem, final Fragment_list surface) {
		this.context = context;
		fragment = surface;
		this.fileItem = fileItem;
		selectedItems = surface.getDisplayItems();
		// The adapter wraps the same list, so select-all changes the checked flags of the items
		// the fragment displays.
		listAdapter = new FileListAdapter(context, selectedItems, surface);
		computeStatusBarHeight(context);
		deleteView = View.inflate(context, R.layout.dialog_delete, null);
		topView = View.inflate(context, R.layout.popwin_top, null);
		selectAllText = (TextView) topView.findViewById(R.id.pop_top_all);
		cancelText = (TextView) topView.findViewById(R.id.pop_top_cancel);
		bottomView = View.inflate(context, R.layout.popwin_down, null);
		downloadLayout = (LinearLayout) bottomView
				.findViewById(R.id.pop_down_l1);
		moveLayout = (LinearLayout) bottomView.findViewById(R.id.pop_down_l2);
		deleteLayout = (LinearLayout) bottomView.findViewById(R.id.pop_down_l3);
		downloadText = (TextView) bottomView.findViewById(R.id.pop_down_downtv);
		deleteText = (TextView) bottomView.findViewById(R.id.pop_down_deltv);
		deleteIcon = (ImageView) bottomView.findViewById(R.id.pop_down_delete);
		downloadIcon = (ImageView) bottomView
				.findViewById(R.id.pop_down_downlond);
		downloadLayout.setOnClickListener(this);
		moveLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		selectAllText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	/**
	 * 选择文件/文件夹之后，显示上下两个popupwindow
	 */
	public void showPopups() {
		// New windows are built on each call; -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
		// height.
		topPopup = new PopupWindow(topView, -1, -2);
		bottomPopup = new PopupWindow(bottomView, -1, -2);
		topPopup.showAtLocation(fragment.getView(), Gravity.TOP, 0,
				statusBarHeight);
		bottomPopup.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0,
				0);
		showing = true;
	}

	/**
	 * 计算windows中的状态条的高度,就是状态栏的高度
	 */
	public void computeStatusBarHeight(Context context) {
		// context must be an Activity, or the cast below throws ClassCastException.
		windowRect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(windowRect);
		// The top of the visible frame is taken as the status bar height and used to place the top
		// popup just below it.
		statusBarHeight = windowRect.top;
	}

	/**
	 * 取消之后dismiss掉popupwindow
	 */
	public void dismissPopups() {
		// The null checks allow dismissing before showPopups has ever run.
		if (topPopup != null)
			topPopup.dismiss();
		if (bottomPopup != null)
			bottomPopup.dismiss();
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}

	public void showDeleteDialog() {
		// The dialog and its button listeners are built once and reused for later deletes; both
		// listeners read state back from this menu.
		if (null == deleteDialog) {
			deleteDialog = new Dialog(context, R.style.FullHeightDialog);
			deleteDialog.setContentView(deleteView);
			Button ok = (Button) deleteView.findViewById(R.id.dialog_delete_ok);
			Button cancel = (Button) deleteView
					.findViewById(R.id.dialog_delete_cancel);
			ok.setOnClickListener(new DeleteConfirmListener(this));
			cancel.setOnClickListener(new DeleteCancelListener2(this));
		}
		deleteDialog.show();
	}

	@Override
	public void onClick(View v) {
		ArrayList fileItems = null;
		switch (v.getId()) {
		case R.id.pop_top_cancel:// 取消按钮
			dismissPopups();
			fragment.rebuildFileList();
			break;
		case R.id.pop_top_all:// 全选
			// The message is handled later on the handler's thread; SelectAllHandler flips
			// allSelected there, so the next click sends the other code.
			if (false == allSelected) {// 全选
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			} else {// 取消全选
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			break;
		case R.id.pop_down_l1:// 下载
			fileItems = new ArrayList();
			checkedItems = fileItems;
			for (int i = 0; i < selectedItems.size(); i++) {
				if (((FileItem) selectedItems.get(i)).isChecked()) {
					// A single checked folder aborts the whole download: with a.txt and a folder
					// both checked, nothing is transferred.
					if (!((FileItem) selectedItems.get(i)).isFile()) {
						dismissPopups();
						ToastUtil.show(context, "暂不支持文件夹下载！");
						fragment.rebuildFileList();
						return;// 如果选中项中有文件夹，一个都不下载
					} else {
						fileItems.add(selectedItems.get(i));
					}
				}
			}
			// With nothing checked, only a toast is shown and the popups stay open.
			if (fileItems.size() == 0)
				ToastUtil.show(context, "请选择文件！");
			else {
				dismissPopups();
				fragment.transferFiles(fileItems);
			}
			break;
		case R.id.pop_down_l3:// 删除
			fileItems = new ArrayList();
			// checkedItems must point at this list before the dialog opens, since the confirm
			// button deletes whatever it holds.
			checkedItems = fileItems;
			for (int i = 0; i < selectedItems.size(); i++) {
				if (((FileItem) selectedItems.get(i)).isChecked()) {
					fileItems.add(selectedItems.get(i));
				}
			}
			if (fileItems.size() == 0)
				ToastUtil.show(context, "请选择文件！");
			else {
				// The chosen items are already held in checkedItems, so closing the popups and
				// rebuilding the list here leaves the set of items to delete unchanged.
				showDeleteDialog();
				dismissPopups();
				fragment.rebuildFileList();
			}
			break;
		case R.id.pop_down_l2:// 移动
			fileItems = new ArrayList();
			checkedItems = fileItems;
			for (int i = 0; i < selectedItems.size(); i++) {
				if (((FileItem) selectedItems.get(i)).isChecked()) {
					fileItems.add(selectedItems.get(i));
				}
			}
			// Unlike download and delete, there is no empty check here; an empty list still
			// reaches startMoveDialog.
			fragment.startMoveDialog(fileItems);
			dismissPopups();
			fragment.rebuildFileList();
			break;
		}
	}
}
