/*
 * Searches and browses the folder tree held by Fragment_list.currentItem. runSearch matches the
 * typed keyword, ignoring case, against the direct files and subfolders of the current folder and
 * shows the hits. loadEntity lists a chosen folder's children with sorted folders ahead of sorted
 * files, and refreshEntity queues that loading as a SearchLoadTask on the worker started in
 * onCreate. Each listing gets a new SearchAdapter and its own item click listener, and the worker
 * is stopped in onDestroy.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.SearchAdapter;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.media.ModelConverter;
import com.example.zerocloud.media.NetworkUtil;
import com.example.zerocloud.media.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	
	LinearLayout searchLayout;
	private ImageView deleteButton;
	EditText searchEdit;
	private TextView gotoButton;
	private ListView listView;
	private SearchAdapter adapter;//适配器
	
	/**
	 * Rows for loadEntity: folderList and fileList are filled and sorted, then appended here in
	 * that order.
	 */
	List entityList = new ArrayList();
	List resultList = new ArrayList();
	ArrayList folderList = new ArrayList();
	ArrayList fileList = new ArrayList();
	Comparator comparator = new SearchNameComparator(this);
	
	public String searchText;
	FileItem entity;
	String keyword;
	
	/**
	 * Static handle set in initViews so other classes can reach the screen; nothing here clears
	 * it, so it points at the last instance that ran initViews.
	 */
	public static SearchActivity instance7;
	
	Handler handler = new SearchHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_activity_search);
		// The worker must be running before refreshEntity is called, because that method adds to
		// taskThread.
		startWorker();
		//初始化所有控件
		initViews();
	}

	/**
	 * 增加listview列表项
	 */
	public void runSearch() {
		hideKeyboard();
		// The keyword comes from searchText, so that field must be set before this call; if it is
		// null, the list is left as it was.
		keyword = searchText;
		if (keyword != null) {
			
			if (resultList != null) {
				resultList.clear();
			}
			
			// search appends to the resultList that was just cleared and returns that same list,
			// so hits from an earlier search never mix in.
			resultList = search(Fragment_list.currentItem.folder);//搜索
			adapter = new SearchAdapter(this, resultList, Fragment_list.instance);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new SearchItemClickListener(this));
		}
	}
	
	public List search(Folder group) {
		if (group.files != null) {
			for (int i = 0; i < group.files.size(); i++) {//遍历所有文件
				// Substring match ignoring case: keyword "doc" matches "MyDocs.txt" because
				// "mydocs.txt".indexOf("doc") is 2. An empty keyword matches every entry, since
				// indexOf("") is 0.
				if (((FileEntry) group.files.get(i)).name.toLowerCase().indexOf(keyword.toLowerCase()) > -1) {//查找关键字
					resultList.add(ModelConverter.wrapChat((FileEntry) group.files.get(i)));//添加文件
				}
			}
		}
		// Only the folder's direct subfolders are matched; what lies inside them is not searched.
		if (group.subFolders != null) {
			for (int i = 0; i < group.subFolders.size(); i++) {
				if (((Folder) group.subFolders.get(i)).name.toLowerCase().indexOf(keyword.toLowerCase()) > -1) {
					resultList.add(ModelConverter.wrapGroup((Folder) group.subFolders.get(i)));//添加文件夹
				}
			}
		}
		return resultList;
	}
	
	/**
	 * 根据群组文件夹，加载其子文件
	 * @param entity
	 */
	public void loadEntity(FileItem entity) {
		// Without a network only a toast is shown and the current list stays on screen.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(SearchActivity.this, "网络连接不可用");
		}
		else {
			System.out.println("dangqian entity load - " + entity.getName());
			
			if (entityList != null)
				entityList.clear();
			if (folderList != null)
				folderList.clear();
			if (fileList != null)
				fileList.clear();
			//如果是文件夹，判断下级是否是文件夹或者文件
			if (!entity.isFile()) {
				// Children are gathered only when entity is a folder; for a file entity the list
				// ends up empty.
				List folders = entity.folder.subFolders;
				List files = entity.folder.files;
				if (folders != null) {
					for (int i = 0; i < folders.size(); i++) {
						folderList.add(ModelConverter.wrapGroup((Folder)folders.get(i)));
					}
				}
				if (files != null) {
					for (int i = 0; i < files.size(); i++) {
						fileList.add(ModelConverter.wrapChat((FileEntry)files.get(i)));
					}
				}
			}
			//排序
			Collections.sort(folderList, comparator);
			Collections.sort(fileList, comparator);
			entityList.addAll(folderList);//将有序的文件夹放在前面
			entityList.addAll(fileList);
			
			System.out.println("dangqian entity load - " + entityList.size());
			
			adapter = new SearchAdapter(this, entityList, Fragment_list.instance);
			listView.setAdapter(adapter);
			// Browsed rows get SearchResultClickListener, unlike search hits, which get
			// SearchItemClickListener.
			listView.setOnItemClickListener(new SearchResultClickListener(this));
		}
	}
	
	/**
	 * 提交任务加载该群组文件夹下的子文件
	 * @param group
	 */
	public void refreshEntity(Folder group) {
		if (!NetworkUtil.isNetworkAvailable(SearchActivity.this)) {
			ToastUtil.show(SearchActivity.this, "网络连接不可用");
		}
		else {
			taskThread.addTask(new SearchLoadTask(this, group));
		}
	}
	
	/**
	 * 初始化所有控件
	 */
	private void initViews() {

		instance7 = this;
		searchLayout = (LinearLayout) findViewById(R.id.group_search_layout);
		gotoButton = (TextView) findViewById(R.id.bt_gotoA);
		deleteButton = (ImageView) findViewById(R.id.ivDeleteText);
		searchEdit = (EditText) findViewById(R.id.etSearch);
		listView = (ListView) findViewById(R.id.mListView);
		deleteButton.setOnClickListener(this);
		gotoButton.setOnClickListener(this);
		searchEdit.setOnKeyListener(new SearchKeyListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ivDeleteText:
			searchEdit.setText("");
			break;
		case R.id.bt_gotoA:
			finish();//结束
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (taskThread != null) {
			taskThread.stopRunning();
		}
		super.onDestroy();
	}

	/**
	 * Closes the screen.
	 */
	public void closeScreen() {
		finish();
	}
	
}
