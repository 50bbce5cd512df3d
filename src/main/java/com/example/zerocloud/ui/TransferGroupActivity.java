/*
 * Lists group members from GroupSettingActivity.sortedMembers and lets the user pick one to hand
 * the group to. Taps go to TransferItemClickListener, and showUserDialog asks for confirmation of
 * a chosen id. loadMembers queues a TransferTask for an id on the worker started in onCreate, with
 * TransferHandler held as handler23. The worker is stopped when the screen is destroyed.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupUsersAdapter2;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.transfer.ChatSession;

import java.util.List;

public class TransferGroupActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private ListView listView;
	private GroupUsersAdapter2 adapter;
	CustomFile groupInfo;
	List groups;
	Dialog dialog;
	private View dialogView;
	private Button okButton;
	private Button cancelButton;
	private TextView userText;
	ZeroCloudClient session;
	ChatSession app;
	
	Handler handler23 = new TransferHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transgroupactivity);
		startWorker();
		groupInfo = (CustomFile) getIntent().getSerializableExtra("GE");
		initViews();
	}
	
	/**
	 * 提交转让任务
	 * @param userId
	 */
	void loadMembers(long userId) {
		// Relies on the worker started in onCreate, because the task is added to taskThread.
		taskThread.addTask(new TransferTask(this, userId));
	}
	
	/**
	 * 显示确认对话框
	 * @param userId
	 */
	void showUserDialog(long userId) {
		// The dialog and its views are created once and reused for later selections.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.FullHeightDialog);
			dialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			userText = (TextView) dialogView.findViewById(R.id.dialog_transgroup_user);
			okButton = (Button) dialogView.findViewById(R.id.dialog_transgroup_ok);
			cancelButton = (Button) dialogView.findViewById(R.id.dialog_transgroup_cancel);
			cancelButton.setOnClickListener(new DismissClickListener2(this));
		}
		// 每次都绑定当前选中的用户
		userText.setText(userId + "");
		// Each call sets a new listener bound to this userId, replacing the one from the previous
		// selection, so the reused dialog always confirms the latest choice.
		okButton.setOnClickListener(new TransferConfirmListener(this, userId));
		dialog.show();
	}

	private void initViews() {
		app = UILApplication.accountManager;
		session = app.getServer();
		// The static member list is read once, when the screen is created, and handed to the
		// adapter.
		groups = GroupSettingActivity.sortedMembers;
		backButton = (Button) findViewById(R.id.transgroup_back);
		listView = (ListView) findViewById(R.id.transgroup_listview);
		dialogView = View.inflate(this, R.layout.dialog_transgroup, null);
		
		adapter = new GroupUsersAdapter2(this, groups);
		listView.setAdapter(adapter);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(new TransferItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.transgroup_back:
			finish();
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
}
