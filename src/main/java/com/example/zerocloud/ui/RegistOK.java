/*
 * Shown after registration succeeds; it displays the new account's serial from the server client.
 * Its one button clears MyService.loginFlag and opens LoginActivity. activate, loadServerLists,
 * loadHeadImage and submitVerification each queue one task on taskThread; this class itself never
 * calls them.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.message.AvatarPacket;
import com.example.zerocloud.message.ServerTimePacket;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.service.MyService;

public class RegistOK extends BaseActivity implements View.OnClickListener
{

	Handler handler = new RegistResultHandler(this);
	
	LinearLayout rootLayout;
	private Button btnTiyan;
	private TextView tvID;
	
	ZeroCloudClient userInfo;
	ChatSession userManager;
	
	DatabaseHelper dataStore;
	
	AvatarPacket activationResult;
	
	//------Override method start-------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registok2);
		
		// Started before any task can be queued and stopped in onDestroy.
		startWorker();
		
		initViews();
	}
	@Override
	protected void onDestroy()
	{
		if(taskThread!=null)
		{
			taskThread.stopRunning();
		}
		
		System.gc();
		super.onDestroy();
	}
	//------Override method end-------------
	
	@SuppressLint("NewApi")
	private void initViews()
	{
		userManager=UILApplication.accountManager;
		userInfo=userManager.getServer();
		dataStore=UILApplication.fileDatabase;
		
		rootLayout=(LinearLayout) findViewById(R.id.bg_activity_registok);
		rootLayout.setBackgroundResource(R.drawable.registok_bg);
		
		tvID = (TextView) findViewById(R.id.registokID);
		btnTiyan = (Button) findViewById(R.id.registok);
		btnTiyan.setOnClickListener(this);

		// Concatenating with an empty string turns the serial into text for the label.
		tvID.setText("" + userInfo.serial);
		
	}	
	
	private void goToLogin()
	{
		startActivity(new Intent(this, LoginActivity.class));
		slideTransition();
		finish();
	}

	final void goToMain() {
		Intent intent = new Intent(RegistOK.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		slideTransition();
		finish();
	}
	/**
	 * Filled by activate just before RegistQueryTask is queued.
	 */
	ServerTimePacket activationRequest;
	
	/**
	 * Stores a request for the given id, then queues the query on the worker thread; onCreate must
	 * have started the worker.
	 */
	public void activate(long zero_id)
	{
		activationRequest=new ServerTimePacket(zero_id);
		taskThread.addTask(new RegistQueryTask(this));
	}
	//------数据部分--------------
	
	public void loadServerLists()
	{
		taskThread.addTask(new RegistCheckTask(this));
	}
	public void loadHeadImage()
	{
		taskThread.addTask(new RegistSubmitTask(this));
	}
	
	public void submitVerification()
	{
		taskThread.addTask(new RegistFetchTask(this));
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.registok:
			
			loadingDialog.setMessage("正在进入···");
			loadingDialog.show();
			
			// Cleared before LoginActivity opens.
			MyService.loginFlag=false;
			
			goToLogin();

			// Disabled so a second tap cannot start another transition while this screen finishes.
			btnTiyan.setEnabled(false);
			
			break;
		default:
			break;
		}
	}
}
