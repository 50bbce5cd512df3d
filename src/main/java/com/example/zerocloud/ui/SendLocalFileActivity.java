/*
 * Lets the user browse external storage from its root and pick files to send to the chat screen.
 * listDir rebuilds displayItems with sorted folders ahead of sorted files and sets a fresh
 * adapter. A static map of position-to-checked flags tracks the selection and is reset with
 * uncheckAll after each new listing. The breadcrumb bar mirrors the current path, the back key
 * climbs one level until the root and then closes the screen, and OK hands the checked file paths
 * to ChatActivity.instance2.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.media.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 文件读取类
 */

@SuppressLint({"SdCardPath", "DefaultLocale"})

public class SendLocalFileActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;

	private Button okButton;
	private Button cancelButton;

	private ViewGroup frameLayout;
	private HorizontalScrollView scrollBar = null;
	private BreadcrumbBar pathBar = null; // 目录列表
	List pathItems;
	
	private LocalFileAdapter adapter;
	
	// Static map from list position to checked flag; shared by all instances and reached through
	// getCheckedStates().
	private static HashMap checkedStates;
	List displayItems = new ArrayList();
	private File rootDir = null; // 外部存储的文件路径
	File currentDir = null; // 当前目录
	private ArrayList dirs = new ArrayList(); // 目录
	private ArrayList files = new ArrayList(); // 文件

	private Comparator comparator = new LocalFileNameComparator(this);

	private List selectedPaths;

	// Position to scroll back to. listDir applies it only when restoreScroll has been set by the
	// back key, and then resets both.
	int scrollPosition = 0;
	private boolean restoreScroll = false;


	/**
	 * 更新路径
	 * @param file
	 */
	void updatePath(File file) {
		pathBar.loadPath(file);
	}
	
	/**
	 * 列出文件夹下所有文件和文件夹
	 * @param filePath
	 */
	private void listDir(File filePath) {

		if (displayItems != null) {
			displayItems.clear();
		}

		if (dirs != null) {
			dirs.clear();
		}

		if (files != null) {
			files.clear();
		}
		
		currentDir = filePath;
		//遍历文件夹下所有文件
		File[] subFiles = filePath.listFiles();
		if (subFiles != null) {
			for (File file : subFiles) {
				if (file.isDirectory()) {
					dirs.add(file);
				} else {
					files.add(file);
				}
			}
		}
		//进行文件夹和文件的排序
		Collections.sort(dirs, comparator);
		Collections.sort(files, comparator);
		displayItems.addAll(dirs);
		displayItems.addAll(files);
		
		adapter = new LocalFileAdapter(this);
		listView.setAdapter(adapter);

		if (restoreScroll) {
			listView.smoothScrollToPosition(scrollPosition);
			scrollPosition = 0;
			restoreScroll = false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendfile_filepath);
		// Order matters: initViews creates checkedStates and the list view, initPathBar needs
		// those views before updatePath uses pathBar, and uncheckAll follows listDir so every
		// listed position gets a false entry.
		initViews();
		rootDir = Environment.getExternalStorageDirectory();//获取手机外部存储根目录
		initPathBar();
		updatePath(rootDir);//更新路径栏
		listDir(rootDir);//列出所有的文件目录
		currentDir = rootDir;
		uncheckAll();
	}
	
	public void uncheckAll() {
		// Keys are list positions, so the flags must be reset whenever displayItems changes; for
		// example, a folder with 3 entries gets keys 0, 1 and 2 set to false.
		for (int i = 0; i < displayItems.size(); i++) {
			getCheckedStates().put(i, false);
		}
	}
	
	/**
	 * 列出目录，并把新列表的每一项设为未勾选。
	 */
	void initPathView(File file) {
		listDir(file);
		uncheckAll();
	}

	public static HashMap getCheckedStates() {
		return checkedStates;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.sendfile_path_ok:
			// 点击“确定”,发送选中的文件
			if (selectedPaths != null) {
				selectedPaths.clear();
			}
			for (int i = 0; i < displayItems.size(); i++) {
				if (((Boolean)getCheckedStates().get(i)) == true) {
					// One checked folder stops the whole send: the directory is listed again, all
					// flags are cleared, and nothing reaches the chat screen.
					if (!((File)displayItems.get(i)).isFile()) {
						ToastUtil.show(this, "不能发送文件夹");
						listDir(currentDir);
						uncheckAll();
						return;
					}
					selectedPaths.add(((File)displayItems.get(i)).getPath());
				}
			}//获取选中文件的路径
			ChatActivity.instance2.addUploadFiles(selectedPaths);
			finish();
			break;
		case R.id.sendfile_path_cancel:
			// 点击“取消”
			finish();
			break;
		}
	}
	
	private void initViews() {

		selectedPaths = new ArrayList();//选中文件的List集合

		okButton = (Button) findViewById(R.id.sendfile_path_ok);//文件路径布局"确定"按钮id
		cancelButton = (Button) findViewById(R.id.sendfile_path_cancel);//文件列表布局"取消"按钮id
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		pathItems = new ArrayList();
		scrollBar = (HorizontalScrollView) findViewById(R.id.h_bar3);//scrollview要滑动显示的文件路径
		frameLayout = (ViewGroup) findViewById(R.id.h_bar_framelayout3);
		listView = (ListView) findViewById(R.id.sendfile_listview);
		checkedStates = new HashMap();
		listView.setOnItemClickListener(new LocalFileClickListener(this));
	}

	private void initPathBar() {
		pathBar = new BreadcrumbBar(this, frameLayout, scrollBar, pathItems);
		pathBar.setListener(new LocalFileChangeListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回,列出父目录文件
			if (!currentDir.getPath().equals(rootDir.getPath())) {
				currentDir = currentDir.getParentFile();
				restoreScroll = true;
				pathBar.popPath();
				listDir(currentDir);
			} else {
				finish();
			}
		}
		// Returns true for every key code, so no key event goes on to the default handling.
		return true;
	}
}
