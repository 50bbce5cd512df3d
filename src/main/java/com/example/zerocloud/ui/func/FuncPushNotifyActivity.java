/*
 * Lets the user write a notification title and body, tick target groups and send it. initViews
 * queues a group load on the worker pool and binds an adapter over an empty list, so the send and
 * check-all paths always have an adapter. showGroups replaces it with an adapter over a given
 * group list. Sending validates the inputs, collects the checked groups from the adapter, queues
 * PushSendTask and closes the screen; onDestroy stops the worker pool.
 */
package com.example.zerocloud.ui.func;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.message.AttributeListResponse;
import com.example.zerocloud.message.NamedItemsRequest;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

// 功能-通知
public class FuncPushNotifyActivity extends BaseActivity implements
		View.OnClickListener
{
	private LinearLayout rootLayout;
	private Button backButton;
	private TextView sendButton;
	private EditText titleEdit;
	private EditText contentEdit;
	private ExpandableListView groupListView;
	private TextView checkAllButton;
	/**
	 * Tracks what the check-all button last applied; it flips on each tap, and the button label
	 * then names the opposite action.
	 */
	private boolean allChecked = false;
	private ExpandableGroupAdapter adapter;
	List<FileBatch> groupList;
	ChatSession app;
	
	/**
	 * Created fresh on each loadGroups call and left on the activity for PushLoadTask, which
	 * receives only the activity.
	 */
	AttributeListResponse task;

	Handler handler = new PushHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_pushnotify);

		// 启动工作线程池
		startWorker();

		initViews();
	}

	void showGroups(List<FileBatch> groups)
	{
		adapter = new ExpandableGroupAdapter(getApplicationContext(), groups);
		groupListView.setAdapter(adapter);
	}

	private void initViews()
	{
		groupList = new ArrayList<FileBatch>();
		app = UILApplication.accountManager;

		// Runs before the views are looked up; loadGroups only queues a task, so nothing here
		// touches groupListView yet.
		loadGroups();

		rootLayout = (LinearLayout) findViewById(R.id.bg_activity_function);
		rootLayout.setOnTouchListener(new PushTouchListener(this));
		backButton = (Button) findViewById(R.id.function_back);
		sendButton = (TextView) findViewById(R.id.func_pushnotify_send);
		titleEdit = (EditText) findViewById(R.id.func_pushnotify_title);
		contentEdit = (EditText) findViewById(R.id.func_pushnotify_content);
		groupListView = (ExpandableListView) findViewById(R.id.func_pushnotify_exlistview);
		checkAllButton = (TextView) findViewById(R.id.func_pushnotify_ck);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		checkAllButton.setOnClickListener(this);
		
		// Binds an adapter over the still-empty groupList so adapter is non-null when the send or
		// check-all buttons are tapped.
		adapter = new ExpandableGroupAdapter(getApplicationContext(), groupList);
		groupListView.setAdapter(adapter);
	}
	
	/**
	 * 初始化组
	 */
	public void loadGroups()
	{
		task = new AttributeListResponse();

		// 加载分组
		taskThread.addTask(new PushLoadTask(this));
	}

	private void sendNotify(String title, String content, List groups)
	{
		// 向服务器发送请求
		NamedItemsRequest request = new NamedItemsRequest(title, content, groups);
		taskThread.addTask(new PushSendTask(this, request));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.function_back:
			finish();
			break;
		// 发送
		case R.id.func_pushnotify_send:
			String title = titleEdit.getText().toString();
			String content = contentEdit.getText().toString();

			// Whitespace-only titles count as empty; the check stops the send with a toast.
			if ("".equals(title.trim()) || title.trim() == null)
			{
				ToastUtil.show(getApplicationContext(), "请输入通知标题");
				return;
			}
			if ("".equals(content.trim()) || content.trim() == null)
			{
				ToastUtil.show(getApplicationContext(), "请输入通知内容");
				return;
			}

			// 得到选中的分组
			List groups = adapter.getCheckedItems();
			if (groups.size() == 0)
			{
				ToastUtil.show(getApplicationContext(), "请选择至少一个分组");
				return;
			}

			sendNotify(title, content, groups);

			finish();
			break;
		// 全选
		case R.id.func_pushnotify_ck:
			// Example: the first tap sees false, sets it true, relabels the button for unselecting
			// and checks every group; the next tap reverses this.
			if (allChecked)
			{
				allChecked = false;
				checkAllButton.setText("全选");
				adapter.setAllChecked(allChecked);
			}
			else
			{
				allChecked = true;
				checkAllButton.setText("全不选");
				adapter.setAllChecked(allChecked);
			}
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		// 释放工作线程池
		if (taskThread != null)
		{
			taskThread.stopRunning();
		}
		super.onDestroy();
	}
}
