/*
 * Shows the user's settings page. The name and group id come from Fragment_list's folderState, the
 * head image from LoginActivity, and the space figures from the account manager. Each row opens
 * another screen, the bundled usage guide, or a dialog. onCreate binds the views, queues a
 * QueryTask on the worker and fills in the profile, and returning from the profile screen with
 * request code 1 refreshes it. The version and exit dialogs are built on first use and reused, and
 * the worker is stopped when the screen is destroyed.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.message.GroupInfoPacket2;
import com.example.zerocloud.message.RangeListResponse;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.FileOpener;
import com.example.zerocloud.media.NetworkUtil;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.prefs.PrefsStore;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.ui.func.FunctionActivity;
import com.example.zerocloud.view.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressLint("NewApi")
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in initViews so other classes can reach this screen.
	 */
	public static SettingActivity instance8;

	private CircleImageView headImage;
	private TextView nameText;
	private TextView spaceText;
	private TextView userIdText;
	private Button backButton;
	private LinearLayout profileLayout;
	private LinearLayout changePwdLayout;
	private LinearLayout explainLayout;
	LinearLayout advancedLayout;
	private LinearLayout versionLayout;
	private LinearLayout feedbackLayout;
	private Button exitButton;
	ZeroCloudClient session;

	Dialog versionDialog = null;// 版本信息对话框
	private View versionView = null;// 版本号信息对话框中的视图
	Dialog exitDialog = null;// 退出对话框
	private View exitView = null;// 退出信息对话框中的视图
	private Button exitOkButton;// 退出对话框中的确定按钮
	private Button exitCancelButton;// 退出对话框中的取消按钮
	private Button versionOkButton;// 版本信息对话框中的确定按钮
	private TextView versionNameText;
	private ViewGroup.LayoutParams dialogLayoutParams = null;
	private GroupInfoPacket2 userInfo;
	
	ChatSession app;
	PrefsStore application;
	List accountList;
	RangeListResponse accountInfo;
	
	/**
	 * Static list returned by getItems; nothing in this class assigns it.
	 */
	static List items;

	@SuppressLint("HandlerLeak")
	Handler handler22 = new SettingHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// startWorker comes first because initData queues a QueryTask on taskThread, and initViews
		// must bind the text views before refreshUserInfo writes to them.
		startWorker();
		initViews();
		initData();
		refreshUserInfo();
	}
	
	/**
	 * 获取item列表
	 */
	public static List getItems() {
		return items;
	}

	/**
	 * 初始化所有控件
	 */
	private void initViews() {
		// This binds all views, wires clicks and loads the account objects; it
		// does not build a dialog.
		instance8 = this;
		app = UILApplication.accountManager;
		session = app.getServer();
		application = UILApplication.cacheManager;
		accountList = app.getClients();
		// Both dialogs later use these full-size params. Their views are inflated here once and
		// reused for every showing.
		dialogLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		versionView = View.inflate(this, R.layout.dialog_versioninfos, null);
		exitView = View.inflate(this, R.layout.dialog_exit, null);

		backButton = (Button) findViewById(R.id.setting_back);
		headImage = (CircleImageView) findViewById(R.id.setting_head);
		nameText = (TextView) findViewById(R.id.setting_name);
		spaceText = (TextView) findViewById(R.id.setting_space);
		userIdText = (TextView) findViewById(R.id.setting_userId);
		profileLayout = (LinearLayout) findViewById(R.id.setting_ll);
		changePwdLayout = (LinearLayout) findViewById(R.id.setting_change_pwd);
		explainLayout = (LinearLayout) findViewById(R.id.setting_use_shuoming);
		advancedLayout = (LinearLayout) findViewById(R.id.setting_advanced_functions);
		versionLayout = (LinearLayout) findViewById(R.id.setting_version_info);
		feedbackLayout = (LinearLayout) findViewById(R.id.setting_feedback);
		exitButton = (Button) findViewById(R.id.exit);

		profileLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		changePwdLayout.setOnClickListener(this);
		explainLayout.setOnClickListener(this);
		advancedLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}
	
	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// folderState is read again on each refresh, so changes made on the profile screen appear
		// after onActivityResult.
		userInfo = Fragment_list.instance.folderState;
		if (LoginActivity.headBitmap != null) {
			headImage.setImageBitmap(LoginActivity.headBitmap);
		}
		nameText.setText(userInfo.getName());
		userIdText.setText(userInfo.getGroupId()+"");
		Log.i("Settinghead", "setting_name==>"+userInfo.getName());
		spaceText.setText(
				ByteFormatter.formatSize(app.coinLimit) + "/"
				+ ByteFormatter.formatSize(app.coinCount));
		Log.i("Settinghead", "setting_id==>"+userInfo.getName());
	}

	/**
	 * 更新相关数据
	 */
	private void initData() {
		accountInfo = new RangeListResponse();
		
		taskThread.addTask(new QueryTask(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 is the request code used when the profile screen is opened from the setting_ll row;
		// results for other codes are ignored.
		if (requestCode == 1)
			refreshUserInfo();
	}

	@Override
	public void onClick(View v) {
		InputStream inputStream = null;
		switch (v.getId()) {
		// 返回键
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_ll:
			startActivityForResult(new Intent(SettingActivity.this, PersonInfoActivity.class), 1);
			slideTransition();
			break;
			// 修改密码
		case R.id.setting_change_pwd:
			Intent intent = new Intent(SettingActivity.this,
					ModifyPwdActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			slideTransition();
			break;
			// 使用说明
		case R.id.setting_use_shuoming:
			try {
				// If the asset cannot be opened, the stack trace is printed and FileOpener.open is
				// still called, with a null stream.
				inputStream = getAssets().open("explain.docx");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			FileOpener.open(this, inputStream);
			break;
		case R.id.setting_advanced_functions:
			startActivity(new Intent(getApplicationContext(),
					FunctionActivity.class));
			slideTransition();
			break;
			// 版本信息
		case R.id.setting_version_info:
			String versionName = null;
			try {
				// If the lookup throws, versionName stays null and goes into the label text as it
				// is.
				versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The dialog is created only once, and its version label is set only at creation, so
			// later clicks show the text from the first one.
			if (versionDialog == null) {
				versionDialog = new Dialog(this,R.style.FullHeightDialog);
				versionDialog.setContentView(versionView,dialogLayoutParams);
				versionNameText = (TextView) versionView.findViewById(R.id.dialog_version_name);
				versionNameText.setText("v" + versionName);
				versionOkButton = (Button) versionView.findViewById(R.id.dialog_version_ok);
				versionOkButton.setOnClickListener(new DismissDialogListener2(this));
			}
			versionDialog.show();
			break;
			// 意见反馈
		case R.id.setting_feedback:
			// Only the no-network case does anything, showing an empty toast; with a network the
			// click has no effect.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.show(this, "");
			} 
			break;
		case R.id.exit:
			// Built on the first click and reused afterwards, so its button listeners are attached
			// only once.
			if (exitDialog == null) {
				exitDialog = new Dialog(this,R.style.FullHeightDialog);
				exitDialog.setContentView(exitView,dialogLayoutParams);
				exitOkButton = (Button) exitView.findViewById(R.id.dialog_exit_ok);
				exitCancelButton = (Button) exitView.findViewById(R.id.dialog_exit_cancel);
				exitOkButton.setOnClickListener(new LogoutClickListener(this));
				exitCancelButton.setOnClickListener(new CancelClickListener(this));
			}
			exitDialog.show();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The worker queue started in onCreate is stopped before the base class tears the screen
		// down.
		if (taskThread != null) {
			taskThread.stopRunning();
		}
		super.onDestroy();
	}

}
