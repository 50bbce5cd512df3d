/*
 * A list adapter for a folder listing of remote files. Each row shows a folder or file icon, the
 * name and a date, plus a formatted size for files, and has action areas whose click listeners get
 * the row position and call back into this adapter or the owning Fragment_list. The rename and
 * delete dialogs are built lazily from views inflated once in the constructor and then reused, and
 * only their confirm button is rebound on each call. currentIndex marks the single expanded row.
 * getView matches file rows against the fragment's cached files, either to show a local thumbnail
 * or to remove cache records whose file has gone.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.FileInfo;
import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.DateFormatter;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class FileListAdapter2 extends BaseAdapter {
	// 上下文
	Context context;
	// 数据集
	List dataList;
	// 数据库助手
	DatabaseHelper database;
	// 列表项动画
	private Animation itemInAnimation = null;
	// 父Fragment
	Fragment_list fragment = null;
	// 当前选中的项
	int currentIndex = -1;
	// 重命名视图
	View renameView = null;
	// 删除视图
	View deleteView = null;
	// 提示视图
	View hintView = null;
	// 移动文件视图
	View moveView = null;
	// 新建文件夹视图
	View newPackageView = null;
	// 已缓存的文件列表
	List cachedList = Fragment_list.cachedFiles;
	// 重命名对话框
	Dialog renameDialog;
	// 删除对话框
	Dialog deleteDialog;
	// 弹出菜单
	PopupWindow movePopup;
	// 布局参数
	ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(-2, -2);
	/**
	 * -1 on both axes is MATCH_PARENT. wrapParams beside it uses -2, WRAP_CONTENT, and the dialogs
	 * are laid out with wrapParams.
	 */
	ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(-1, -1);

	// 按钮 清除，确定，取消
	EditText renameEdit;
	ImageView renameClearButton;
	Button renameOkButton;
	Button renameCancelButton;
	TextView deleteText;
	Button deleteOkButton;
	Button deleteCancelButton;
	// 已选择的项集合
	ArrayList selectedItems;
	// 文件扩展名
	String[] fileExtensions = UILApplication.fileExtensions;
	/**
	 * Lower-case extensions, without the dot, for which getView tries a thumbnail of the cached
	 * local file. It is filled once by initImageExtensions in the constructor.
	 */
	List imageExtensions = new ArrayList();
	/**
	 * These three hold the last name split made by showRenameDialog and are overwritten on every
	 * call.
	 */
	String currentName = "";
	String baseName = "";
	String extension = "";
	/**
	 * Holds the result of the most recent isPopupShowing call.
	 */
	boolean popupWasShowing = false;

	private void initImageExtensions() {
		imageExtensions.add("jpeg");
		imageExtensions.add("jpg");
		imageExtensions.add("png");
		imageExtensions.add("gif");
		imageExtensions.add("bmp");
	}

	// 点击下载按钮
	public void download(int position) {
		// Folders only get a toast and a list rebuild and return before any transfer starts.
		if (!((FileItem) dataList.get(position)).isFile) {
			ToastUtil.show(context, "暂不支持文件夹下载！");
			fragment.rebuildFileList();
			return;
		}
		// selectedItems is one shared list, so it is cleared first and transferFiles receives
		// exactly the tapped item.
		selectedItems.clear();
		selectedItems.add(dataList.get(position));
		fragment.transferFiles(selectedItems);
	}

	// 判断是否正在弹出
	public boolean isPopupShowing() {
		// Reflects whether the popup is showing at the time of the call.
		popupWasShowing = (movePopup != null) && (movePopup.isShowing());
		return popupWasShowing;
	}

	public void dismissPopup() {
		// Needs movePopup to be set. isPopupShowing is the null-aware check to call before this.
		movePopup.dismiss();
	}

	// 显示重命名对话框
	public void showRenameDialog(final int position) {
		currentName = ((FileItem) dataList.get(position)).getName();
		// The split is at the last dot. "a.b.txt" gives base "a.b" and extension ".txt" with its
		// dot, "README" gives base "README" and extension "", and ".bashrc" gives base "" and
		// extension ".bashrc".
		if (currentName.lastIndexOf(".") == -1) {
			baseName = currentName;
			extension = "";
		} else {
			baseName = currentName
					.substring(0, currentName.lastIndexOf("."));
			extension = currentName.substring(currentName.lastIndexOf("."));
		}
		// The dialog and its child views are looked up only on first use. Clear and cancel never
		// depend on the position, so they are bound once here.
		if (renameDialog == null) {
			renameDialog = new Dialog(context, R.style.FullHeightDialog);
			renameDialog.setContentView(renameView, wrapParams);
			renameEdit = (EditText) renameView
					.findViewById(R.id.dialog_rename_et);
			renameClearButton = (ImageView) renameView
					.findViewById(R.id.dialog_rename_clear);
			renameOkButton = (Button) renameView
					.findViewById(R.id.dialog_rename_ok);
			renameCancelButton = (Button) renameView
					.findViewById(R.id.dialog_rename_cancel);
			renameEdit.requestFocus();
			renameClearButton.setOnClickListener(new ClearTextClickListener(
					this));
			renameCancelButton.setOnClickListener(new DismissClickListener(
					this));
		}
		// 每次都绑定当前项
		renameOkButton
				.setOnClickListener(new RenameClickListener(this, position));
		// Only the base name goes into the edit box, and the extension stays in its field.
		renameEdit.setText(baseName);
		renameDialog.show();

		BaseActivity.showKeyboardLater(context);
	}

	public void showDeleteDialog(final int position) {
		if (deleteDialog == null) {
			deleteDialog = new Dialog(context, R.style.FullHeightDialog);
			deleteDialog.setContentView(deleteView, wrapParams);

			deleteText = (TextView) deleteView
					.findViewById(R.id.dialog_delete_text);
			deleteOkButton = (Button) deleteView
					.findViewById(R.id.dialog_delete_ok);
			deleteCancelButton = (Button) deleteView
					.findViewById(R.id.dialog_delete_cancel);

			deleteCancelButton
					.setOnClickListener(new DeleteCancelListener(this));
		}
		// 每次都绑定当前项
		deleteOkButton
				.setOnClickListener(new DeleteOkListener(this, position));

		// Only the prompt text depends on the item: files and folders get different confirmations.
		FileItem n = (FileItem) dataList.get(position);
		if (n.isFile) {
			deleteText.setText("确定要删除该文件吗？");
		} else {
			deleteText.setText("     确定要删除该文件夹下面的文件及文件夹吗？");
		}

		deleteDialog.show();
		// 复位为-1
		currentIndex = -1;
	}

	public FileListAdapter2(Context context, List dataList,
			Fragment_list fragment) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.fragment = fragment;
		this.database = DatabaseHelper.getInstance(context);
		initImageExtensions();
		// pendingList is declared further down but is still assigned here, because field
		// declaration order does not matter for constructor assignments.
		pendingList = new ArrayList();
		// Each dialog view is inflated once with no parent and then reused by its dialog for the
		// life of the adapter.
		hintView = View.inflate(context, R.layout.dialog_hint, null);
		deleteView = View.inflate(context, R.layout.dialog_delete, null);
		moveView = View.inflate(context, R.layout.dialog_movefilepath, null);
		renameView = View.inflate(context, R.layout.dialog_rename, null);
		newPackageView = View.inflate(context, R.layout.dialog_newpkg, null);
		// 加载列表项弹出动画
		itemInAnimation = AnimationUtils.loadAnimation(context, R.anim.item_in);
		// itemInAnimation is loaded once, and its listener gets this adapter.
		itemInAnimation.setAnimationListener(new ItemInAnimationListener(this));
		selectedItems = new ArrayList();
	}

	List pendingList;

	@Override
	public int getCount() {// 列表返回数目
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {// 返回当前位置的数据
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {// 返回item当前的position
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileItemHolder holder = null;
		// Standard holder reuse: a new row is inflated and its views looked up once, then the
		// holder rides on the view's tag for recycled rows.
		if (convertView == null) {
			// 若没有缓存的convertView，则创建view，同时赋值view的holder
			convertView = View.inflate(context, R.layout.item2, null);
			holder = new FileItemHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.item_downloading);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.item_filename);
			holder.sizeText = (TextView) convertView.findViewById(R.id.item_time);
			holder.timeText = (TextView) convertView.findViewById(R.id.item_size);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.item_check);

			holder.checkedLayout = (LinearLayout) convertView
					.findViewById(R.id.item_ll);
			holder.moreLayout = (LinearLayout) convertView
					.findViewById(R.id.item_rename);
			holder.expandLayout = (LinearLayout) convertView
					.findViewById(R.id.item_move);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.item_down);
			holder.actionLayout = (LinearLayout) convertView
					.findViewById(R.id.item_delete);
			convertView.setTag(holder);
		} else {
			// 若缓存有convertView，直接取出holder，减少findView时间
			holder = (FileItemHolder) convertView.getTag();
		}
		// 设置监听
		holder.checkedLayout.setVisibility(View.GONE);
		// Listeners are rebound on every call because a recycled row may last have shown another
		// position.
		holder.actionLayout.setOnClickListener(new RefreshClickListener(this,
				position));
		holder.moreLayout.setOnClickListener(new ActionClickListener(this,
				position));
		holder.contentLayout.setOnClickListener(new DownloadClickListener(this,
				position));
		holder.expandLayout.setOnClickListener(new SingleSelectClickListener(
				this, position));
		holder.checkIcon.setOnClickListener(new CheckToggleClickListener(this,
				position, holder));

		// Only the row at currentIndex is expanded with a checked icon. With -1, every row stays
		// collapsed.
		if (position == currentIndex) {
			holder.checkedLayout.setVisibility(View.VISIBLE);
			holder.checkIcon.setImageResource(R.drawable.fragment_item_cked);
		} else {
			holder.checkedLayout.setVisibility(View.GONE);
			holder.checkIcon.setImageResource(R.drawable.fragment_item_ck);
		}

		// 取出当前item的数据
		FileItem item = (FileItem) dataList.get(position);

		// For file rows, the progress bar shows while entry.selected is true.
		if (item.isFile) {
			if (item.entry.selected) {
				holder.progressBar.setVisibility(View.VISIBLE);
			} else {
				holder.progressBar.setVisibility(View.GONE);
			}
		}

		if (!item.isFile()) {
			holder.icon.setImageResource(R.drawable.folder);
			holder.sizeText.setText(DateFormatter.formatDateTime(item.getTime()));
			holder.timeText.setText("");
		} else {
			holder.icon.setImageResource(R.drawable.file_default);
			holder.sizeText.setText(DateFormatter.formatDateTime(item.getTime()));
			holder.timeText.setText(ByteFormatter.formatSize(item.entry.uploadTime));
			// Only the text after the last dot is used, in lower case. "Photo.JPG" yields "jpg",
			// and a name with no dot keeps file_default.
			String fileName = item.getName().trim(); // 获取文件名
			int index = fileName.lastIndexOf(".");
			if (index != -1) {
				String fileExtension = fileName.substring(index + 1)
						.toLowerCase(); // 获取扩展名，转为小写
				try {
					// getIdentifier returns 0 when no drawable named "file_" plus the extension
					// exists, so the check below keeps file_default. For example, "pdf" looks up
					// file_pdf.
					int iconResId = context.getResources().getIdentifier(
							"file_" + fileExtension, "drawable",
							context.getPackageName());
					if (iconResId > 0)
						holder.icon.setImageResource(iconResId);
					// A cached FileInfo counts as this item when item.equals matches it, and its
					// path becomes the item's local path.
					for (int i = 0; i < fragment.cachedFiles.size(); i++) {
						if (item.equals(fragment.cachedFiles.get(i))) {
							item.setLocalPath(((FileInfo) fragment.cachedFiles
									.get(i)).getPath());
							File file = new File(item.getLocalPath());
							// When the cached file no longer exists on disk, its record is deleted
							// for the current server, the cache is reloaded, the local path is
							// cleared and the scan stops.
							if (!file.exists()) {
								database.deleteNetFile(
										UILApplication.accountManager.getServer().serial,
										item.fileId);
								fragment.loadCachedFiles();
								item.setLocalPath("");
								notifyDataSetChanged();
								break;
							}
							// Image types show a 114 by 114 thumbnail of the local file. If no
							// bitmap can be made, the extension icon is used instead.
							if (imageExtensions.contains(fileExtension)) {
								Bitmap bm = BitmapLoader
										.getThumbnail(((FileInfo) fragment.cachedFiles
												.get(i)).getPath(), 114,
												114);
								if (bm != null) {
									holder.icon.setImageBitmap(bm);
								} else {
									holder.icon.setImageResource(iconResId);
								}
							}
							notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					// Any failure during the icon lookup or cache match is only printed and leaves
					// the icon set so far.
					e.printStackTrace();
				}
			}
		}

		// The title is set last and applies to every row, folder or file.
		holder.titleText.setText(item.getName());
		return convertView;
	}

}
