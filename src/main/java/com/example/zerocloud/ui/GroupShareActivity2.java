/*
 * Shows a group's shared files for one member, optionally filtered by type. onCreate reads the
 * filter code and the member from the intent, starts the worker and binds views; the member is
 * marked admin when their role is creator or administrator, and dispatchFilter then fills the
 * list. The source is the static GroupSettingActivity.groupFiles, read when this activity is
 * constructed. Each filter copies entries whose name suffix matches a fixed set into the reused
 * filteredFiles list, then gets an adapter from UILApplication. Long clicks, the delete dialog and
 * the delete task are handled by classes that receive this activity.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupShareAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.core.types.FileAttributes;
import com.example.zerocloud.cache.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员:查看群的共享文件,按类型筛选
 *
 */
public class GroupShareActivity2 extends BaseActivity implements View.OnClickListener {
	RecordItem groupMember;
	DatabaseHelper dbHelper;
	private Button backButton;
	private ListView listView;
	GroupShareAdapter fileAdapter;
	private int type;
	List filteredFiles;
	/**
	 * Captured at construction, so a later reassignment of GroupSettingActivity.groupFiles is not
	 * seen here, though changes made inside the same list are.
	 */
	public List files = GroupSettingActivity.groupFiles;
	int fileType;
	Dialog deleteDialog;
	/**
	 * Stays false unless initViews finds a creator or administrator role.
	 */
	boolean isAdmin = false;
	View deleteDialogView;
	Button deleteOkButton, deleteCancelButton;
	Handler handler = new ShareHandler(this);

	/**
	 * Codes 0 to 4 pick all, images, audio, documents or video; any other code leaves the list
	 * with no adapter.
	 */
	private void dispatchFilter(int type) {
		switch (type) {
			case 0:
				this.showAllFiles();
				break;

			case 1:
				showImages();
				break;

			case 2:
				showAudio();
				break;

			case 3:
				showDocuments();
				break;

			case 4:
				showVideos();
				break;

			default:
				break;
		}
	}

	/**
	 * Only queues the delete task on the worker; the list is not changed here.
	 */
	void onFileSelected(ShareItem selectedFile) {
		taskThread.addTask(new DeleteShareFileTask(this, selectedFile));
	}
	
	private void initViews() {
		dbHelper = UILApplication.fileDatabase;
		filteredFiles = new ArrayList();
		backButton = (Button) findViewById(R.id.groupshare_back);
		backButton.setOnClickListener(this);
		deleteDialogView = View.inflate(GroupShareActivity2.this, R.layout.dialog_delete, null);
		listView = (ListView) findViewById(R.id.groupshare_listview);
		listView.setOnItemLongClickListener(new ShareItemLongClickListener(this));
		if (groupMember.getRole() == FileAttributes.creator || groupMember.getRole() == FileAttributes.administrator){
			isAdmin = true;
		}
	}

	private void showAllFiles() {
		fileAdapter = UILApplication.getOrCreateListAdapter(this, files, groupMember, taskThread);
		listView.setAdapter(fileAdapter);
	}
	
	private void showImages() {
		// Cleared first so each filter starts fresh in the shared list.
		filteredFiles.clear();
		String hash;
		for (int i = 0; i < files.size(); i++) {
			hash = ((ShareItem) files.get(i)).hash;
			// The suffix is the text after the last dot, lowercased: "Trip.Photo.JPG" gives "jpg"
			// and matches, while a name with no dot gives "" and never matches.
			String suffix
				= hash.lastIndexOf(".") != -1 ?
				hash.substring(hash.lastIndexOf(".") + 1).toLowerCase() : "";
			if("jpg".equals(suffix) || "jpeg".equals(suffix) || "bmp".equals(suffix)
				|| "png".equals(suffix) || "gif".equals(suffix)) {
				filteredFiles.add(files.get(i));
			}
		}
		fileAdapter = UILApplication.getOrCreateListAdapter(this, filteredFiles, groupMember, taskThread);
		listView.setAdapter(fileAdapter);
	}

	private void showAudio() {
		filteredFiles.clear();
		String cut;
		for (int i = 0; i < files.size(); i++) {
			cut = ((ShareItem) files.get(i)).hash;
			String suffix
				= cut.lastIndexOf(".") != -1 ? cut.substring(cut.lastIndexOf(".") + 1).toLowerCase() : "";
			// Same suffix rule; only these four audio suffixes are kept.
			if("mp3".equals(suffix) || "amr".equals(suffix) || "mid".equals(suffix) || "wma".equals(suffix)) {
				filteredFiles.add(files.get(i));
			}
		}
		fileAdapter = UILApplication.getOrCreateListAdapter(this, filteredFiles, groupMember, taskThread);
		listView.setAdapter(fileAdapter);
	}
	
	private void showDocuments() {
		filteredFiles.clear();
		String cut;
		for (int i = 0; i < files.size(); i++) {
			cut = ((ShareItem) files.get(i)).hash;
			String suffix
				= cut.lastIndexOf(".") != -1 ?
				cut.substring(cut.lastIndexOf(".") + 1).toLowerCase() : "";
			if("doc".equals(suffix) || "pdf".equals(suffix) || "xml".equals(suffix) ||
				"xls".equals(suffix) || "txt".equals(suffix) ||
				"wps".equals(suffix) || "ppt".equals(suffix) ) {
				filteredFiles.add(files.get(i));
			}
		}
		fileAdapter = UILApplication.getOrCreateListAdapter(this, filteredFiles, groupMember, taskThread);
		listView.setAdapter(fileAdapter);
	}

	private void showVideos() {
		filteredFiles.clear();
		String im;
		for (int i = 0; i < files.size(); i++) {
			im = ((ShareItem) files.get(i)).hash;
			String suffix
				= im.lastIndexOf(".") != -1 ? im.substring(im.lastIndexOf(".") + 1).toLowerCase() : "";
			if("avi".equals(suffix) || "wav".equals(suffix) || "rm".equals(suffix) ||
				"rmvb".equals(suffix) || "mpg".equals(suffix) || "mov".equals(suffix) ||
				"mp4".equals(suffix) || "flv".equals(suffix)) {
				filteredFiles.add(files.get(i));
			}
		}
		fileAdapter = UILApplication.getOrCreateListAdapter(this, filteredFiles, groupMember, taskThread);
		listView.setAdapter(fileAdapter);
	}

	/**
	 * Built once on first use, with button listeners attached then; later calls only show it.
	 */
	final void showDeleteDialog() {
		if (deleteDialog == null) {
			deleteDialog = new Dialog(this, R.style.FullHeightDialog);
			deleteDialog.setContentView(deleteDialogView);
			deleteOkButton = (Button) deleteDialogView.findViewById(R.id.dialog_delete_ok);
			deleteCancelButton = (Button) deleteDialogView.findViewById(R.id.dialog_delete_cancel);
			deleteOkButton.setOnClickListener(new ShareDeleteClickListener(this));
			deleteCancelButton.setOnClickListener(new ShareCancelClickListener(this));
		}
		deleteDialog.show();
	}
				
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.groupshare_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupshare2);
		// A missing extra defaults to 0, which shows all files.
		type = getIntent().getIntExtra("type", 0);
		groupMember = (RecordItem) getIntent().getSerializableExtra("groupMem");
		startWorker();
		// groupMember must be read from the intent before initViews runs, because initViews
		// reads its role.
		initViews();
		// Runs after initViews so listView exists when an adapter is set.
		dispatchFilter(type);
	}

	@Override
	protected void onDestroy() {
		// Only requests a collection; the runtime may ignore it.
		System.gc();
		// Guarded in case startWorker never ran.
		if (taskThread != null)
			taskThread.stopRunning();
		super.onDestroy();
	}
}
