/*
 * Change-password screen: on OK it validates the old, new and confirmed passwords and the hint,
 * then shows a loading dialog and queues ModifyPwdTask on the worker started in onCreate; Back
 * just finishes. The values read stay in package-visible fields, set before the task is queued.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.media.NetworkUtil;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.prefs.PrefsStore;

@SuppressLint("NewApi")
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	private EditText hintInput ;
	private TextView okView;
	private Button backButton;
	String oldPassword;
	String newPassword;
	private String confirmPassword;
	String hint;
	ChatSession appController;
	private ZeroCloudClient connection;
	PrefsStore accountStore;
	Handler handler = new ModifyPwdHandler(this);

	private void initViews() {
		appController = UILApplication.accountManager;
		// Uses the server from the shared account manager, so UILApplication.accountManager must
		// already be set when this screen opens.
		connection = appController.getServer();
		accountStore = UILApplication.cacheManager;

		oldPwdInput = (EditText) findViewById(R.id.modify_oldpwd);
		newPwdInput = (EditText) findViewById(R.id.modify_newpwd);
		confirmPwdInput = (EditText) findViewById(R.id.modify_newpwd2);
		hintInput = (EditText) findViewById(R.id.modify_hint);
		okView = (TextView) findViewById(R.id.modify_ok);
		// The hint field keeps its layout input type; only the three password fields are masked.
		oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		backButton = (Button) findViewById(R.id.modify_back);
		okView.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_back:
			finish();

			break;
		case R.id.modify_ok:
			// Checks run in order and stop at the first failure with a toast: old password at
			// least 8 characters, new password non-empty and at least 8, equal to the
			// confirmation, hint non-empty, network available. For example "abc1234" as new
			// password has 7 characters and stops at the length check.
			oldPassword = oldPwdInput.getText().toString();
			newPassword = newPwdInput.getText().toString();
			confirmPassword = confirmPwdInput.getText().toString();
			hint = hintInput.getText().toString();
			if (oldPassword.length() < 8) {
				ToastUtil.show(this, "原密码长度不符合");
				return;

			}
			if (newPassword == null || newPassword.equals("")) {
				ToastUtil.show(this, "新密码不能为空");
				return;
			}
			if (newPassword.length() < 8) {
				ToastUtil.show(this, "请输入大于八位的密码");
				return;

			}
			if (!newPassword.equals(confirmPassword)) {
				ToastUtil.show(this, "密码不一致");
				return;
			}
			if (hint .equals("")||hint == null) {
				ToastUtil.show(this, "请输入密码提示");
				return;
			}
			if (!NetworkUtil.isAvailable(this)) {
				ToastUtil.show(this, "网络连接不可用");
				return;
			}
			loadingDialog.setMessage("正在修改···");
			// The dialog is shown before the task is queued, so it covers the whole request.
			loadingDialog.show();
			taskThread.addTask(new ModifyPwdTask(this));

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		startWorker();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Stops the worker started in onCreate before the activity goes away.
		if (taskThread != null) {
			taskThread.stopRunning();
		}
		super.onDestroy();
	}
}
