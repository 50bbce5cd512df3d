/*
 * Shows a transfer screen with three tabs: uploads, downloads and the completed files found in a
 * per-account local download directory. onActivityCreated runs initViews, which resolves that
 * directory from the account's server serial, builds the upload and download adapters, and shows
 * each tab in turn. The upload and download lists read the static ChatCache record lists, which
 * addUploadTasks and addDownloadTasks append to. The completed tab lists SelectableFile entries
 * rebuilt from disk. The more button switches it into a checkable mode with top and bottom popups,
 * whose delete button removes the checked files from disk and from the list.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.CheckableFileAdapter;
import com.example.zerocloud.adapter.CompleteFileAdapter;
import com.example.zerocloud.adapter.DownloadAdapter;
import com.example.zerocloud.adapter.TransferAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.bean.SelectableFile;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.view.GifView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Fragment_translate extends BaseFragment implements View.OnClickListener {
	/**
	 * Static handle for other screens; assigned only after initViews has finished, so it stays
	 * null until this fragment's activity has been created.
	 */
	public static Fragment_translate instance;
	private View rootView;

	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private Button uploadTabButton;
	private Button downloadTabButton;
	private Button completeTabButton;
	private Button gotoFileButton;
	private static RelativeLayout downloadLayout;
	private GifView downloadGif;
	private ListView downloadList;
	private static RelativeLayout uploadLayout;
	private GifView uploadGif;
	private ListView uploadList;
	private ListView completeList;
	private ImageView moreButton;
	private Button deleteButton;
	private TextView topCancelText;
	private TextView topAllText;
	/**
	 * Set to true by showUploadTab and showDownloadTab; nothing in this class sets either flag
	 * back to false.
	 */
	public static boolean uploadTabShown = false;
	public static boolean downloadTabShown = false;

	/**
	 * Raw list of SelectableFile entries for the completed tab. completeAdapter and selectAdapter
	 * are built on this same list, so the checked state and deletions are seen by both.
	 */
	public static List fileList;

	/**
	 * onClick compares currentTab with the literal 0, which matches TAB_UPLOAD.
	 */
	private final int TAB_UPLOAD = 0, TAB_DOWNLOAD = 1;
	private int currentTab;

	static DownloadAdapter downloadAdapter;
	static TransferAdapter uploadAdapter;
	static CompleteFileAdapter completeAdapter;
	Folder transferObserver = null;
	private File downloadDir;
	private ChatSession account;
	private PopupWindow topPopup;
	private View topPopupView;
	private PopupWindow bottomPopup;
	private View bottomPopupView;

	static CheckableFileAdapter selectAdapter;

	private ZeroCloudClient session;

	/**
	 * Drives the more button's toggle between showPopups and hidePopups.
	 */
	private boolean popupShowing = false;
	/**
	 * Reset to 0 when the completed tab is clicked; this class does not read it otherwise.
	 */
	static int mode = 0;
	private boolean allSelected = false;
	private boolean selectionPending = false;

	long timestamp;

	/**
	 * Needs rootView from onCreateView. The tab calls at the end also create completeAdapter and
	 * selectAdapter, which the popup methods depend on.
	 */
	private void initViews() {
		account = UILApplication.accountManager;
		session = account.getServer();
		// For a serial of "A1" this gives appDataDir + "/A1/personDown".
		String downloadpath = UILApplication.appDataDir + "/"
				+ session.serial + "/personDown";

		// Must exist before showCompleteTab, because loadFiles clears it and refills it in place.
		fileList = new ArrayList<Object>();
		downloadDir = new File(downloadpath);
		// If the directory still does not exist, listFiles returns null, which loadFiles checks
		// for.
		if (!downloadDir.exists())
			downloadDir.mkdirs();

		moreButton = (ImageView) rootView.findViewById(R.id.transfer_kmore);
		emptyLayout = (RelativeLayout) rootView
				.findViewById(R.id.trans_down_btn);
		gotoFileButton = (Button) rootView.findViewById(R.id.trans_gotofile);
		emptyText = (TextView) rootView.findViewById(R.id.trans_tv);

		downloadTabButton = (Button) rootView.findViewById(R.id.trans_down_iv);
		uploadTabButton = (Button) rootView.findViewById(R.id.trans_up_iv);
		completeTabButton = (Button) rootView.findViewById(R.id.trans_com_iv);
		completeList = (ListView) rootView.findViewById(R.id.lv_complete);

		uploadLayout = (RelativeLayout) rootView.findViewById(R.id.trans_fl_up);
		uploadGif = (GifView) rootView.findViewById(R.id.trans_gifview_up);
		uploadList = (ListView) rootView.findViewById(R.id.lv_upload);

		downloadLayout = (RelativeLayout) rootView
				.findViewById(R.id.trans_fl_down);
		downloadGif = (GifView) rootView.findViewById(R.id.trans_gifview_down);
		downloadList = (ListView) rootView.findViewById(R.id.lv_download);

		moreButton.setOnClickListener(this);
		uploadTabButton.setOnClickListener(this);
		completeTabButton.setOnClickListener(this);
		downloadTabButton.setOnClickListener(this);
		gotoFileButton.setOnClickListener(this);

		uploadGif.setMovieResource(R.drawable.gif_up);
		downloadGif.setMovieResource(R.drawable.gif_down);
		
		// The boolean picks the adapter kind: true gives the upload TransferAdapter, and false
		// (below) gives the DownloadAdapter.
		uploadAdapter = (TransferAdapter) UILApplication
				.createFileAdapter(getActivity(),socketThread,true);
		uploadList.setAdapter(uploadAdapter);

		downloadAdapter = (DownloadAdapter) UILApplication.createFileAdapter(
				getActivity(),socketThread,false);
		downloadList.setAdapter(downloadAdapter);

		// Each call hides the other tabs' views, so the order leaves the upload tab on screen,
		// while the completed list is already loaded from disk.
		showCompleteTab();
		showDownloadTab();
		showUploadTab();

		// The popup content views are inflated once here; showPopups wraps them in new PopupWindow
		// objects each time.
		topPopupView = View.inflate(getActivity(), R.layout.popwin_com_top,
				null);
		topAllText = (TextView) topPopupView.findViewById(R.id.pop_top_all);
		topCancelText = (TextView) topPopupView.findViewById(R.id.pop_top_cancel);
		topAllText.setOnClickListener(this);
		topCancelText.setOnClickListener(this);

		bottomPopupView = View.inflate(getActivity(),
				R.layout.popwin_com_down, null);
		deleteButton = (Button) bottomPopupView.findViewById(R.id.popwin_com_down_del);
		deleteButton.setOnClickListener(this);
	}

	/**
	 * The file is deleted and its entry removed only when the file exists on disk, so an entry for
	 * a missing file stays in the list. The entry is removed by value, through remove(Object).
	 */
	private void deleteItem(int index) {
		File f = new File(((SelectableFile) fileList.get(index)).getFile()
				.getPath());
		if (f.exists()) {
			f.delete();
			fileList.remove(fileList.get(index));
		}
	}

	// Measures the status bar height from the visible display frame
	public void measureStatusBarHeight() {
		// The top of the window's visible display frame sits just below the status bar, so
		// rect.top gives the status bar height.
		Rect rect = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		statusBarHeight = rect.top;
	}

	int statusBarHeight;

	// Shows the selection popups and switches the completed list to checkable mode
	public void showPopups() {
		measureStatusBarHeight();
		topPopup = new PopupWindow(topPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomPopup = new PopupWindow(bottomPopupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Shifting the top popup down by statusBarHeight keeps it from covering the status bar.
		topPopup.showAtLocation(getView(), Gravity.TOP, 0, statusBarHeight);
		bottomPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		popupShowing = true;
		// Swaps in the checkable adapter over the same fileList, so the selections are stored on
		// the shared SelectableFile entries.
		completeList.setAdapter(selectAdapter);
	}

	/**
	 * The null checks cover calls made before showPopups has ever created the popups, such as a
	 * tab switch. The plain adapter and item click listener are then restored.
	 */
	public void hidePopups() {
		if (topPopup != null)
			topPopup.dismiss();
		if (bottomPopup != null)
			bottomPopup.dismiss();
		popupShowing = false;
		completeList.setAdapter(completeAdapter);
		completeList.setOnItemClickListener(new CompleteItemClickListener(this));
	}

	/**
	 * Hides uploadLayout unconditionally, then shows the shared empty view only when
	 * ChatCache.uploadRecords has no entries.
	 */
	public void refreshUploadList() {
		uploadLayout.setVisibility(View.GONE);
		uploadAdapter.notifyDataSetChanged();
		if (ChatCache.uploadRecords.size() != 0) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as the upload refresh, but for the download records and downloadLayout.
	 */
	public void refreshDownloadList() {
		downloadLayout.setVisibility(View.GONE);
		downloadAdapter.notifyDataSetChanged();
		if (ChatCache.downloadRecords.size() != 0) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Only redraws the current entries; files added to or removed from the directory show up only
	 * after loadFiles, through showCompleteTab.
	 */
	public void refreshCompleteList() {
		completeAdapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	public void showDownloadTab() {
		emptyText.setText("当前没有正在下载的文件");
		gotoFileButton.setText("去云盘下载");
		currentTab = TAB_DOWNLOAD;
		moreButton.setVisibility(View.GONE);
		completeTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_right));
		downloadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_center_p));
		uploadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_left));

		completeTabButton.setTextColor(getResources().getColor(
				R.color.textgrey));
		downloadTabButton.setTextColor(getResources().getColor(
				R.color.gp_blue_bg));
		uploadTabButton.setTextColor(getResources().getColor(R.color.textgrey));
		if (ChatCache.downloadRecords.size() != 0) {
			downloadLayout.setVisibility(View.VISIBLE);
			completeList.setVisibility(View.GONE);
			uploadLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
			completeList.setVisibility(View.GONE);
			uploadLayout.setVisibility(View.GONE);
		}

		downloadList.setVisibility(View.VISIBLE);
		downloadTabShown = true;
		downloadAdapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	public void showUploadTab() {
		emptyText.setText("当前没有正在上传的文件");
		gotoFileButton.setText("去上传文件");
		currentTab = TAB_UPLOAD;
		moreButton.setVisibility(View.GONE);
		completeTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_right));
		downloadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_center));
		uploadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_left_p));

		completeTabButton.setTextColor(getResources().getColor(
				R.color.textgrey));
		downloadTabButton.setTextColor(getResources().getColor(
				R.color.textgrey));
		uploadTabButton.setTextColor(getResources()
				.getColor(R.color.gp_blue_bg));
		// Chooses between uploadLayout and the empty view from the upload record count, the same
		// way showDownloadTab does.
		if (ChatCache.uploadRecords.size() != 0) {
			downloadLayout.setVisibility(View.GONE);
			completeList.setVisibility(View.GONE);
			uploadLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			uploadLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			completeList.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}

		uploadList.setVisibility(View.VISIBLE);
		uploadTabShown = true;
		uploadAdapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	public void showCompleteTab() {
		loadFiles();
		completeAdapter = new CompleteFileAdapter(getActivity(), fileList);
		selectAdapter = new CheckableFileAdapter(getActivity(), fileList);
		completeList.setAdapter(completeAdapter);
		moreButton.setVisibility(View.VISIBLE);

		completeTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_right_p));
		downloadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_center));
		uploadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_left));

		completeTabButton.setTextColor(getResources().getColor(
				R.color.gp_blue_bg));
		downloadTabButton.setTextColor(getResources().getColor(
				R.color.textgrey));
		uploadTabButton.setTextColor(getResources().getColor(R.color.textgrey));

		downloadList.setVisibility(View.GONE);
		completeList.setVisibility(View.VISIBLE);
		uploadList.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		uploadLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		completeList.setOnItemClickListener(new CompleteItemClickListener(this));
	}

	/**
	 * listFiles returns null when the path is not a readable directory, and the list then stays
	 * empty. Every entry starts unchecked, in the order listFiles returns.
	 */
	public void loadFiles() {
		fileList.clear();
		File[] files = downloadDir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				fileList.add(new SelectableFile(files[i], false));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_transfer, null);
		// The root must be focusable in touch mode so that keyListener receives key events.
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(keyListener);
		return rootView;
	}

	/**
	 * Passing size() as the index appends the new tasks at the end, after which the download tab
	 * is shown.
	 */
	public void addDownloadTasks(List downloads) {
		ChatCache.downloadRecords.addAll(ChatCache.downloadRecords.size(),
				downloads);
		showDownloadTab();
	}

	public void addUploadTasks(List uploads) {
		ChatCache.uploadRecords.addAll(ChatCache.uploadRecords.size(), uploads);
		showUploadTab();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews runs before instance is published, so any code reaching this fragment through
		// instance finds its views already set up.
		initViews();
		instance = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transfer_kmore:
			if (popupShowing)
				hidePopups();
			else
				showPopups();
			break;
		case R.id.trans_up_iv:
			showUploadTab();
			if (popupShowing)
				hidePopups();
			break;
		case R.id.trans_down_iv:
			showDownloadTab();
			if (popupShowing)
				hidePopups();
			break;
		case R.id.trans_com_iv:
			mode = 0;
			showCompleteTab();
			break;
		// currentTab keeps the last upload or download tab, because showCompleteTab does not
		// change it. From the upload tab this opens page 1; otherwise it opens page 0.
		case R.id.trans_gotofile:
			if (currentTab == 0) {
				MainActivity.selectPage(1);
			} else {
				MainActivity.selectPage(0);
			}
			break;
		case R.id.popwin_com_down_del:
			// The loop runs from the end so that removing an entry does not shift the indices
			// still to be checked.
			for (int i = fileList.size() - 1; i >= 0; i--) {
				if (((SelectableFile) fileList.get(i)).isSelected())
					deleteItem(i);
			}
			topAllText.setText("全选");
			hidePopups();
			// Asks the other list screen to rebuild its own file list after the deletion.
			Fragment_list.instance.rebuildFileList();
			break;
		case R.id.pop_top_cancel:
			hidePopups();
			break;
		case R.id.pop_top_all:
			// Toggles between checking and unchecking every entry through selectAdapter, and flips
			// the label text to match.
			if (allSelected) {
				allSelected = false;
				topAllText.setText("全选");
				selectAdapter.deselectAll();
			} else {
				allSelected = true;
				topAllText.setText("全不选");
				selectAdapter.selectAll();
			}
			break;
		}
	}

	/**
	 * Built when the fragment is constructed, so it is ready when onCreateView attaches it.
	 */
	View.OnKeyListener keyListener = new BackKeyListener(this);

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
