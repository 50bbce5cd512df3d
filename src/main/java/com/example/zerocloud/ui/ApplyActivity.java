/*
 * Shows one group-join application passed in the launching Intent and lets the user agree to it or
 * refuse it. onCreate reads the serialized record and its list position, fills the views from the
 * record, then makes sure the inherited worker thread is running. The buttons never act directly:
 * agree queues an ApplyTask and refuse queues an ApplyRequestTask on that worker, so the tasks
 * carry out each decision.
 */
package com.example.zerocloud.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.core.model.Document;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 入群申请详细信息
 * 
 */
public class ApplyActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	/**
	 * Record taken from the "msg" extra in onCreate; initViews reads its kind, so it must be set
	 * first.
	 */
	private MediaRecord message;
	private CircleImageView headImage;
	private TextView nameText;
	private TextView typeText;
	private TextView reasonText;
	private CheckBox selectCheckBox;
	
	private Button refuseButton;
	private Button agreeButton;
	
	int messagePosition;// 该对象在message列表里面的位置
	ChatSession currentUser2;
	DatabaseHelper accountManager;
	/**
	 * Same list object as the static GroupMessageActivity.messages, taken by reference in
	 * initViews.
	 */
	List groupMessages;
	Handler handler2 = new ApplyHandler(this);

	/**
	 * 同意申请
	 * 
	 * @param message
	 */
	private void agree(MediaRecord message) {
		// Relies on taskThread being non-null, which the inherited onCreate guarantees by calling
		// startWorker.
		taskThread.addTask(new ApplyTask(this, message));
	}

	/**
	 * 拒绝申请
	 * 
	 * @param message
	 * @param content
	 * @param isClear
	 */
	private void refuse(MediaRecord message, String content, boolean isClear) {
		// content is the reason text queued with the refusal, and isClear comes from the screen's
		// checkbox.
		taskThread.addTask(new ApplyRequestTask(this, message, content, isClear));
	}

	private void initViews() {
		currentUser2 = UILApplication.accountManager;
		accountManager = DatabaseHelper.getInstance(this);
		groupMessages = GroupMessageActivity.messages;
		backButton = (Button) findViewById(R.id.groupmessage_back);
		headImage = (CircleImageView) findViewById(R.id.message_item_head);
		nameText = (TextView) findViewById(R.id.message_item_name);
		typeText = (TextView) findViewById(R.id.message_item_type);
		reasonText = (TextView) findViewById(R.id.message_item_reason);
		selectCheckBox = (CheckBox) findViewById(R.id.message_item_checkbox);
		refuseButton = (Button) findViewById(R.id.refuse);
		agreeButton = (Button) findViewById(R.id.agree);

		// Only IntoGroupApply records fill the detail fields; any other kind leaves the layout's
		// defaults, though the click listeners are still set below.
		switch (message.getMessageKind()) {
		case IntoGroupApply:
			// The cast assumes every IntoGroupApply record is a Document.
			Document doc = (Document) message;
			// downloadTasks is looked up by sender id and its value is used as a Bitmap; with no
			// entry the head view keeps its layout image.
			if (UILApplication.downloadTasks.get(doc.getSenderId()) != null) {
				headImage.setImageBitmap((Bitmap) UILApplication.downloadTasks.get(doc
						.getSenderId()));
			}
			nameText.setText(doc.getName());
			typeText.setText(doc.getMessageKind().getLabel());
			try {
				// The content bytes are decoded as UTF-8, and null content shows an empty reason.
				// Java always supports UTF-8, so the catch is not expected to run.
				if (doc.getContent() != null)
					reasonText.setText(new String(doc.getContent(), "UTF-8"));
				else
					reasonText.setText("");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		default:
			break;
		}
		backButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refuse:
			// A refusal always sends the fixed reason "拒绝"; only the checkbox state varies.
			refuse(message, "拒绝", selectCheckBox.isChecked());
			break;
		case R.id.agree:
			agree(message);
			break;
		case R.id.groupmessage_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply);

		// The record must be read before initViews(), whose switch calls
		// message.getMessageKind() and would throw on a null message.
		message = (MediaRecord) getIntent().getSerializableExtra("msg");
		// Defaults to 0 when the caller gives no position.
		messagePosition = getIntent().getIntExtra("msgPosition", 0);
		initViews();
		// super.onCreate already started the worker, so this call finds the thread alive and does
		// not start it a second time.
		startWorker();
	}

	@Override
	protected void onDestroy() {
		if (taskThread != null) {
			taskThread.stopRunning();
		}
		super.onDestroy();
	}

}
