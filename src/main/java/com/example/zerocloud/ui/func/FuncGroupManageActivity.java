/*
 * Lists the notification groups in an expandable list and opens the create screen. loadGroups
 * resets groupData and queues LoadGroupsTask on taskThread, and GroupManageHandler receives its
 * result. bindGroups then binds the adapter and the click listener to the same group list. The
 * static instance lets other screens call loadGroups on this activity after a change.
 */
package com.example.zerocloud.ui.func;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.message.AttributeListResponse;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.xexpandablelistview.XExpandableListView;

import java.util.List;

// 功能-分组管理
public class FuncGroupManageActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Lists the notification groups with their number ranges. Creating and editing a group reload
	 * this list through the static instance.
	 */
	public static FuncGroupManageActivity instance;

	private Button backButton;
	private TextView createButton;
	ImageView iconView;
	XExpandableListView groupListView;

	ChatSession service;
	AttributeListResponse groupData;
	List<FileBatch> groups;

	Handler handler = new GroupManageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_groupmanage);
		// Set on every creation, so it always refers to the most recently created instance.
		instance = this;
		service = UILApplication.accountManager;

		backButton = (Button) findViewById(R.id.function_back);
		createButton = (TextView) findViewById(R.id.func_groupmanage_create);
		iconView = (ImageView) findViewById(R.id.func_groupmanage_icon);
		groupListView = (XExpandableListView) findViewById(R.id.func_groupmanage_listview);
		backButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		// The list's pull-down refresh is handled by GroupListViewListener.
		groupListView.setXListViewListener(new GroupListViewListener(this));

		// The first load starts as soon as the views exist, so the list is empty until the task
		// returns.
		loadGroups();
	}

	/**
	 * 加载分组
	 */
	public void loadGroups()
	{
		// A fresh response object for each load, so no result from an earlier load is reused.
		groupData = new AttributeListResponse();
		taskThread.addTask(new LoadGroupsTask(this));
	}

	void bindGroups(List<FileBatch> groups)
	{
		// The adapter and the click listener get the same list, so a clicked position refers to
		// the same group that is shown.
		groupListView.setAdapter(new GroupListAdapter(this, groups));
		groupListView.setOnItemClickListener(new GroupItemClickListener(this, groups));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.function_back:
			finish();
			break;
		// 新建分组
		case R.id.func_groupmanage_create:
			startActivity(new Intent(getApplicationContext(), FuncCreateGroupActivity.class));
			slideTransition();
			break;
		}
	}
}
