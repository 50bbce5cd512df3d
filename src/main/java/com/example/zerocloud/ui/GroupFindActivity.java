/*
 * Screen for searching a group and sending a join request. onCreate starts the base-class worker,
 * binds the result views and the join dialog's inner views, and attaches listeners; only then does
 * it fetch the account session and its server client. Searches are queued on taskThread as tasks
 * that carry this activity. The listener, task and handler classes all receive the activity, so
 * its package-visible fields (resultList, the result views, msgEdit) are the state they share.
 * onDestroy stops the worker.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.transfer.ChatSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组—查找群并申请加入群
 */
public class GroupFindActivity extends BaseActivity {
	String keyword;
	public List resultList;
	private View addDialogView;
	Dialog addDialog = null;
	EditText searchEdit;
	private TextView searchOkView;
	TextView emptyText;
	LinearLayout resultLayout;
	private Button addButton;
	TextView nameText, idText, peoplesText, typeText, noticeText;
	EditText msgEdit;
	private Button msgOkButton, msgCancelButton;
	ChatSession dataManager;
	private ZeroCloudClient groupManager;
	String[] categories = {"亲人朋友", "校友同学", "工作同事", "兴趣爱好", "生活休闲", "娱乐游戏"};
	/**
	 * Built during field initialization with a reference to this activity, so it exists before
	 * onCreate runs.
	 */
	Handler handler7 = new GroupFindHandler(this);

	/**
	 * Runs last in onCreate, so dataManager and groupManager stay null until after the listeners
	 * are attached.
	 */
	private void initData() {
		dataManager = UILApplication.accountManager;
		groupManager = dataManager.getServer();
		resultList = new ArrayList();
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.group_search_edit);
		searchOkView = (TextView) findViewById(R.id.group_search_ok);
		emptyText = (TextView) findViewById(R.id.textnull);
		resultLayout = (LinearLayout) findViewById(R.id.groupinfo_searchresult);
		nameText = (TextView) findViewById(R.id.groupinfo_name);
		idText = (TextView) findViewById(R.id.groupinfo_ID);
		peoplesText = (TextView) findViewById(R.id.groupinfo_peoples);
		typeText = (TextView) findViewById(R.id.groupinfo_type);
		noticeText = (TextView) findViewById(R.id.groupinfo_notice);
		addButton = (Button) findViewById(R.id.groupinfo_add);
		// Inflated with no parent and looked up here, so the dialog's buttons already have
		// listeners when showAddDialog first builds the dialog around this view.
		addDialogView = View.inflate(GroupFindActivity.this, R.layout.groupinfo_addgp, null);
		msgEdit = (EditText) addDialogView.findViewById(R.id.groupinfo_msg);
		msgOkButton = (Button) addDialogView.findViewById(R.id.groupinfo_msgok);
		msgCancelButton = (Button) addDialogView.findViewById(R.id.groupinfo_msgcancel);
	}

	private void initListeners() {
		searchOkView.setOnClickListener(new GroupFindSearchListener(this));
		emptyText.setOnTouchListener(new GroupFindTouchListener(this));
		addButton.setOnClickListener(new GroupFindRefreshListener(this));
		msgOkButton.setOnClickListener(new GroupFindInputConfirmListener(this));
		msgCancelButton.setOnClickListener(new GroupFindDismissListener(this));
	}


	/**
	 * Only queues a task on taskThread, which startWorker sets up; the lookup runs on the worker
	 * and nothing is returned here.
	 */
	public void searchGroupById(long groupId) {
		taskThread.addTask(new GroupFindLoadTask(this, groupId));
	}

	/**
	 *查找函数
	 */
	public void searchGroupByName(String keyword) {
		taskThread.addTask(new GroupFindJoinTask(this, keyword));
	}

	/**
	 * The dialog is created once and reused. Each call shows it and calls showKeyboardLater.
	 */
	public void showAddDialog() {
		// Built on the first call only; MATCH_PARENT in both directions makes the content fill the
		// dialog window.
		if (addDialog == null) {
			addDialog = new Dialog(this, R.style.FullHeightDialog);
			addDialog.setContentView(addDialogView,
					new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT)
			);
		}
		addDialog.show();
		showKeyboardLater(this);
	}

	@Override
	public void hideKeyboard() {
		// Nothing is hidden when no decor view exists yet. The decor view's token is used, as getCurrentFocus may return null.
		if (GroupFindActivity.this.getWindow().peekDecorView() != null) {
			InputMethodManager inputManager = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(GroupFindActivity.this.getWindow().peekDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupfind);
		// The worker must exist before initListeners, since search clicks queue tasks on it.
		startWorker();
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Guarded because startWorker may not have run.
		if (taskThread != null)
			taskThread.stopRunning();
		super.onDestroy();
	}
}
