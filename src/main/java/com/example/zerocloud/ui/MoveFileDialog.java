/*
 * Destination picker for a move: it starts at Fragment_list.currentItem, lists only the subfolders
 * of the shown folder, minus the folders that are themselves being moved, and on OK hands
 * Fragment_list.instance.moveTargets and currentFolder to moveItems. A PathBreadcrumbBar over
 * pathItems shows the path, and loadFiles queues MoveFileTask on the worker for folder contents.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.media.ModelConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint({ "SdCardPath", "DefaultLocale" })
public class MoveFileDialog extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	List pathItems;
	private HorizontalScrollView pathScrollView = null;
	private PathBreadcrumbBar pathNavigator = null;
	private ViewGroup pathContainer;
	private Button okButton, cancelButton;
	private ChatSession appController;
	private List movingFiles;
	// Same list object as Fragment_list.instance.moveTargets, not a copy.
	List sourceFiles;

	// Reused across refreshes: cleared and refilled each time, then given to a new adapter.
	List sortedFiles = new ArrayList();
	private ListView fileListView;
	private FileListAdapter adapter;
	private FileItem initialFolder = null;
	FileItem currentFolder = null;
	int scrollPosition = 0;
	private boolean scrollPending = false;
	Handler handler = new MoveFileHandler(this);

	void showPathItem(FileItem item) {

		pathNavigator.postPathItem(item);
	}

	// The folder load runs on the worker via MoveFileTask rather than on the UI thread.
	void loadFiles(Folder folder) {

		taskThread.addTask(new MoveFileTask(this, folder));
	}

	// A file item, or a folder whose subFolders is null, leaves the list empty. Example: a folder
	// with subfolders A, B and C while B is among the items being moved lists only A and C,
	// ordered by FileNameComparator2.
	void refreshList(FileItem item) {

		if (sortedFiles.size() != 0)
			sortedFiles.clear();
		if (!item.isFile()) {
			// A copy of the folder's subFolders, so the removals below leave the drive's model
			// (which the move itself updates) as it is.
			movingFiles = item.folder.subFolders == null ? null : new ArrayList(item.folder.subFolders);
			if (movingFiles != null) {
				// hide the folders being moved from the target list
				for (int i = 0; i < sourceFiles.size(); i++) {
					if (!((FileItem) sourceFiles.get(i)).isFile()
							&& movingFiles
									.contains(((FileItem) sourceFiles.get(i)).folder)) {
						movingFiles.remove(((FileItem) sourceFiles.get(i)).folder);
					}
				}
				// Each remaining Folder is wrapped as a FileItem by ModelConverter.wrapGroup, so
				// only folders ever reach the list.
				for (int i = 0; i < movingFiles.size(); i++) {
					FileItem file = ModelConverter
							.wrapGroup((Folder) movingFiles.get(i));
					sortedFiles.add(file);
				}
			}
		}

		FileNameComparator2 local = new FileNameComparator2(this);
		Collections.sort(sortedFiles, local);
		// A fresh adapter is set on every refresh instead of notifying the old one.
		adapter = new FileListAdapter(this, sortedFiles);
		fileListView.setAdapter(adapter);
		if (scrollPending) {
			fileListView.smoothScrollToPosition(scrollPosition);
			scrollPosition = 0;
			scrollPending = false;
		}
	}

	private void initViews() {
		appController = UILApplication.accountManager;
		sourceFiles = Fragment_list.instance.moveTargets;
		movingFiles = new ArrayList();
		pathItems = new ArrayList();
		backButton = (Button) findViewById(R.id.movefile_back);
		pathScrollView = (HorizontalScrollView) findViewById(R.id.h_bar3);
		pathContainer = (ViewGroup) findViewById(R.id.h_bar_framelayout3);
		okButton = (Button) findViewById(R.id.dialog_movefilepath_ok);
		cancelButton = (Button) findViewById(R.id.dialog_movefilepath_cancel);
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		fileListView = (ListView) findViewById(R.id.listview3);
		fileListView.setOnItemClickListener(new FileItemClickListener2(this));
	}

	private void initPathNavigator() {
		pathNavigator = new PathBreadcrumbBar(this, pathContainer,
				pathScrollView, pathItems);
		pathNavigator.setPathSelectListener(new FolderChangeListener(this));
	}

	// Must run after initViews, which sets up the views and lists used here.
	public void showStartFolder() {
		// The start folder is read from the static Fragment_list.currentItem, so that must be set
		// before this screen opens.
		initialFolder = Fragment_list.currentItem;
		currentFolder=initialFolder;
		initPathNavigator();
		showPathItem(initialFolder);
		refreshList(initialFolder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and Cancel both close without moving anything.
		case R.id.movefile_back:
			finish();
			break;
		case R.id.dialog_movefilepath_cancel:
			finish();
			break;
		case R.id.dialog_movefilepath_ok:
			// The move runs in the fragment with whatever folder currentFolder holds at the moment
			// of the click.
			Fragment_list.instance.moveItems(sourceFiles, currentFolder);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_movefilepath);
		startWorker();
		initViews();
		showStartFolder();
	}

	@Override
	protected void onDestroy() {
		if (taskThread != null) {
			taskThread.stopRunning();
		}
		super.onDestroy();
	}

}
