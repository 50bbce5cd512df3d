/*
 * Shows one past notification that arrived in the intent: its title, formatted send time, content,
 * and the names of the groups that received it.
 */
package com.example.zerocloud.ui.func;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.media.DateFormatter;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.model.ProgressInfo;

import java.util.List;

/**
 * 功能-历史通知详情：标题、发送时间、内容和接收的分组
 */
public class FuncDetailNotifyActivity extends Activity implements View.OnClickListener {

	private Button backButton;
	/**
	 * userIdText is always cleared, and userNameText holds the joined group names.
	 */
	private TextView titleText, timeText, contentText, userNameText, userIdText;
	private ProgressInfo detailNotify;

	private void initViews() {
		// Reads fields of detailNotify, so it must run after onCreate has read the extra.
		backButton = (Button) findViewById(R.id.function_back);
		titleText = (TextView) findViewById(R.id.func_detail_title);
		timeText = (TextView) findViewById(R.id.func_detail_time);
		contentText = (TextView) findViewById(R.id.func_detail_content);
		userNameText = (TextView) findViewById(R.id.func_detail_username);
		userIdText = (TextView) findViewById(R.id.func_detail_userid);
		backButton.setOnClickListener(this);
		titleText.setText(detailNotify.getTitle());
		timeText.setText(DateFormatter.formatDateTime(detailNotify.getCreated()));
		contentText.setText(detailNotify.getCaption());
		// 接收的分组名，以逗号分隔
		StringBuilder names = new StringBuilder();
		List frames = detailNotify.getFrames();
		// A null frame list leaves the names empty. For example, groups A and B are joined as "A
		// ,B", with the separator only between names.
		for (int i = 0; frames != null && i < frames.size(); i++) {
			if (i != 0) {
				names.append(" ,");
			}
			names.append(((FileBatch) frames.get(i)).getName());
		}
		userNameText.setText(names.toString());
		userIdText.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.function_back:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgitem_detail);
		// HistoryItemClickListener puts the clicked history item under "detailNotify".
		detailNotify = (ProgressInfo) getIntent().getSerializableExtra("detailNotify");
		initViews();
	}
}
