/*
 * Lets the user browse their own cloud folders and tick files to send to the group. Background
 * loads fill subFolders and files, and refreshList turns them into sorted rows in pending.
 * Building a new FileListAdapter2 then copies pending into the displayed list through initData and
 * resets every tick. On OK, the ticked files are looked up in the local download folder and handed
 * to ChatActivity.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.media.ModelConverter;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.transfer.ChatSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 群聊中发送云盘文件：浏览自己的云盘，勾选文件后把本地已下载的副本交给 ChatActivity 上传到群里。
 */
@SuppressLint("DefaultLocale")
public class SendYunFileActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private Button okButton;
	private Button cancelButton;
	private ViewGroup frameLayout;
	private HorizontalScrollView scrollBar;
	private PathBreadcrumbBar pathBar;

	ChatSession client;
	Folder rootFolder;
	FileItem rootItem;
	FileItem currentItem;
	FileItem fileItem;
	// 当前目录的子文件夹和文件（由加载线程填入）
	List subFolders;
	List files;
	// 列表中显示的条目；displayItems 与 fileItems 是同一个列表
	List fileItems = new ArrayList();
	/**
	 * An alias of fileItems, not a copy: clearing or filling one changes the other.
	 */
	List displayItems = fileItems;
	// 下一次显示的条目，由 refreshList 根据 subFolders 和 files 重建
	List pending = new ArrayList();
	List pathItems = new ArrayList();
	int scrollPosition = 0;
	FileListAdapter2 gridAdapter;
	String[] extensions = UILApplication.fileExtensions;

	Handler handler = new SendHandler(this);

	// 按列表位置记录勾选状态
	private static HashMap checkedStates = new HashMap();

	public static HashMap getCheckedStates() {
		return checkedStates;
	}

	/**
	 * FileListAdapter2 构造时调用：取出待显示的条目，全部设为未勾选。
	 */
	void initData() {
		// Clears and refills the same list the adapter shows, so positions in checkedStates match
		// rows in fileItems.
		fileItems.clear();
		fileItems.addAll(pending);
		checkedStates.clear();
		for (int i = 0; i < fileItems.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	/**
	 * 用当前的 subFolders 和 files 重建 items（文件夹在前，各自按名称排序），再显示出来。
	 */
	void refreshList(List items) {
		// items is cleared first, so rows from the previous folder never carry over.
		items.clear();
		List folders = new ArrayList();
		List entries = new ArrayList();
		if (subFolders != null) {
			for (int i = 0; i < subFolders.size(); i++) {
				folders.add(ModelConverter.wrapGroup((Folder) subFolders.get(i)));
			}
		}
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				entries.add(ModelConverter.wrapChat((FileEntry) files.get(i)));
			}
		}
		FileNameComparator4 comparator = new FileNameComparator4(this);
		Collections.sort(folders, comparator);
		Collections.sort(entries, comparator);
		// Folders always come before files. For example, a folder named z still comes before a
		// file named a.
		items.addAll(folders);
		items.addAll(entries);
		// A new adapter is built on each refresh, so every row starts unticked again.
		gridAdapter = new FileListAdapter2(this);
		listView.setAdapter(gridAdapter);
	}

	/**
	 * 点击路径栏：显示该目录已加载的内容。
	 */
	void refreshEntity(FileItem item) {
		// Reuses contents already loaded into that folder; nothing is fetched again.
		subFolders = item.folder.subFolders;
		files = item.folder.files;
		refreshList(pending);
	}

	void setPathViewPos(FileItem item) {
		pathBar.postPathItem(item);
	}

	/**
	 * 在工作线程中加载目录内容，加载完由 UploadStartThread 通知刷新列表。
	 */
	void loadFolder(final Folder folder) {
		taskThread.addTask(new Task() {
			@Override
			public void execute() {
				ResultCode result = null;
				try {
					// Files are loaded only after the subfolders loaded successfully. Any other
					// outcome, including an exception that leaves result null, is posted as what
					// -1.
					result = folder.loadSubFolders();
					if (result == ResultCode.SUCCESS) {
						result = folder.loadFiles();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != ResultCode.SUCCESS) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					// On success, the list refresh is left to UploadStartThread.
					new UploadStartThread(SendYunFileActivity.this, folder).start();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendfile_filepath);
		client = UILApplication.accountManager;

		okButton = (Button) findViewById(R.id.sendfile_path_ok);
		cancelButton = (Button) findViewById(R.id.sendfile_path_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		scrollBar = (HorizontalScrollView) findViewById(R.id.h_bar3);
		frameLayout = (ViewGroup) findViewById(R.id.h_bar_framelayout3);
		listView = (ListView) findViewById(R.id.sendfile_listview);
		listView.setOnItemClickListener(new YunFileClickListener(this));
		pathBar = new PathBreadcrumbBar(this, frameLayout, scrollBar, pathItems);
		pathBar.setPathSelectListener(new YunFileChangeListener(this));

		// 根目录在后台加载，完成后 SendHandler 收到 what 7
		new YunLoadThread(this).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendfile_path_ok:
			// 只能发送已下载到本地的文件
			File downDir = new File(UILApplication.appDataDir + "/"
					+ client.getServer().serial + "/personDown");
			List paths = new ArrayList();
			for (int i = 0; i < fileItems.size(); i++) {
				FileItem item = (FileItem) fileItems.get(i);
				// Folders are skipped even when ticked; only ticked file rows are sent.
				if ((Boolean) checkedStates.get(i) && item.isFile()) {
					File local = new File(downDir, item.getName());
					// One missing local copy stops the whole send, and no file is handed on.
					if (!local.exists()) {
						ToastUtil.show(this, item.getName() + " 尚未下载到本地");
						return;
					}
					paths.add(local.getPath());
				}
			}
			if (paths.size() == 0) {
				ToastUtil.show(this, "请先选择文件！");
				return;
			}
			// addUploadFiles receives the full local paths, in row order.
			ChatActivity.instance2.addUploadFiles(paths);
			finish();
			break;
		case R.id.sendfile_path_cancel:
			finish();
			break;
		}
	}
}
