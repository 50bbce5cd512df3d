/*
 * Looks up an account by a numeric ID. The OK button parses the text field and queues a
 * ServerSelectTask on the worker started in onCreate, with ServerHandler held as the screen's
 * handler. The worker is stopped when the screen is destroyed.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.model.UserInfo;
import com.example.zerocloud.media.ToastUtil;

public class SearchServerActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText idEdit;
	private TextView okButton;

	ChatSession app;
	public UserInfo server;
	Handler handler = new ServerHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchserver);
		// startWorker must run before searchServer is used, since that method adds to taskThread.
		startWorker();
		initViews();
	}
	
	private void initViews() {
		app = UILApplication.accountManager;
		idEdit = (EditText) findViewById(R.id.server_search_edit);
		okButton = (TextView) findViewById(R.id.server_search_ok);
		okButton.setOnClickListener(this);
	}
	
	/**
	 * 根据ID搜索用户
	 * @param memberId
	 */
	public void searchServer(long memberId) {
		taskThread.addTask(new ServerSelectTask(this, memberId));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.server_search_ok:
			String idText = idEdit.getText().toString();
			// Empty input and text that is not a valid long both show the same prompt and start no
			// search. Examples are "12a", or a value above Long.MAX_VALUE, which makes
			// Long.valueOf throw NumberFormatException.
			if (idText == null || "".equals(idText)) {
				ToastUtil.show(SearchServerActivity.this, "请输入ID");
			}
			else {
				try {
					searchServer(Long.valueOf(idText));
				} catch (NumberFormatException e) {
					ToastUtil.show(SearchServerActivity.this, "请输入ID");
				}
			}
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
