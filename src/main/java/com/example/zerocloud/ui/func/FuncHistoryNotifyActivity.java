/*
 * Shows past notifications. onCreate starts the worker pool and finds the views, then builds a
 * RecordQuery and queues FuncHistoryLoader on taskThread. showHistory binds a given list to the
 * ListView with click and long-click listeners. The query is kept in the task field because the
 * loader receives only the activity. onDestroy stops the worker pool.
 */
package com.example.zerocloud.ui.func;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.message.RecordQuery;
import com.example.zerocloud.net.type.GroupState;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.ui.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FuncHistoryNotifyActivity extends BaseActivity implements
		View.OnClickListener
{
	private Button backButton;
	private ListView listView;

	HistoryAdapter adapter;
	ChatSession app;
	Date startTime;
	Date now;
	List historyList;
	RecordQuery task;

	Handler handler = new HistoryHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_historynotify);

		// 启动工作线程池
		startWorker();

		initViews();
		loadHistory();
	}

	void showHistory(List items)
	{
		// A fresh adapter and listeners are built on every call, so the item-click listener sees
		// the same list the adapter shows.
		adapter = new HistoryAdapter(getApplicationContext(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HistoryItemClickListener(this, items));
		listView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
	}

	private void initViews()
	{
		app = UILApplication.accountManager;
		backButton = (Button) findViewById(R.id.function_back);
		listView = (ListView) findViewById(R.id.func_history_listview);
		backButton.setOnClickListener(this);
	}

	private void loadHistory()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		now = new Date(System.currentTimeMillis());

		Calendar calendar = Calendar.getInstance();
		// Time 0 is the epoch; after the format and parse round trip, which drops milliseconds,
		// startTime is that instant, so the query spans from the epoch until now.
		calendar.setTimeInMillis(0);
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));

		try
		{
			String nowTime = formatter.format(calendar.getTime());
			startTime = formatter.parse(nowTime);
		}
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}

		task = new RecordQuery(startTime, now, 0l, 1000l, GroupState.startTime, false);

		// 在工作线程中加载历史通知
		taskThread.addTask(new FuncHistoryLoader(this));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.function_back:
			finish();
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
