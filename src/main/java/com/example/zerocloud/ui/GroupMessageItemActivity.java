/*
 * Detail screen for one system message. onCreate takes the Album passed under "sysInfo", and
 * initViews fills the title from its description, the time via DateFormatter, the body from its
 * url text, and the user name and sender ID. The back button finishes the screen.
 */
package com.example.zerocloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.core.model.Album;
import com.example.zerocloud.media.DateFormatter;

/**
 * 群:系统消息点击展开详细内容
 *
 */
public class GroupMessageItemActivity extends Activity implements View.OnClickListener {

	private Button backButton;
	private TextView titleText, timeText, contentText, userNameText, userIdText;
	private Album sysInfo;

	private void initViews() {
		backButton = (Button) findViewById(R.id.function_back);
		titleText = (TextView) findViewById(R.id.func_detail_title);
		timeText = (TextView) findViewById(R.id.func_detail_time);
		contentText = (TextView) findViewById(R.id.func_detail_content);
		userNameText = (TextView) findViewById(R.id.func_detail_username);
		userIdText = (TextView) findViewById(R.id.func_detail_userid);
		backButton.setOnClickListener(this);
		titleText.setText(sysInfo.getDescription());
		timeText.setText(DateFormatter.formatDateTime(sysInfo.getDate()));
		// url holds the message content decoded as UTF-8 when the list screen converted it.
		contentText.setText(sysInfo.getUrl());
		userNameText.setText(sysInfo.getUserName());
		// The sender's ID is shown as the ID.
		userIdText.setText("(ID:" + sysInfo.getSenderId() + ")");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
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
		// Must be read before initViews, which dereferences it; if the extra is missing it is null
		// and initViews throws.
		sysInfo = (Album) getIntent().getSerializableExtra("sysInfo");
		initViews();
	}
}
