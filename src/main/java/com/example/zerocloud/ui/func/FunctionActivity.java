/*
 * Menu for the function screens. Tapping one of three rows starts the group-manage,
 * push-notification or notification-history activity with a slide transition, and the back button
 * closes the menu. The menu does not finish when it opens a screen, so it stays beneath the opened
 * screen.
 */
package com.example.zerocloud.ui.func;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.zerocloud.R;
import com.example.zerocloud.ui.BaseActivity;

// 功能
public class FunctionActivity extends BaseActivity implements View.OnClickListener
{
	private Button backButton;
	private LinearLayout manageLayout;
	private LinearLayout pushLayout;
	private LinearLayout historyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);

		initViews();
	}
	
	/**
	 * The back button and all three rows share this activity as listener; onClick tells them apart
	 * by view id.
	 */
	private void initViews()
	{
		backButton = (Button) findViewById(R.id.function_back);
		manageLayout = (LinearLayout) findViewById(R.id.function_manage_group);
		pushLayout = (LinearLayout) findViewById(R.id.function_push_notification);
		historyLayout = (LinearLayout) findViewById(R.id.function_history_notification);
		backButton.setOnClickListener(this);
		manageLayout.setOnClickListener(this);
		pushLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Stays null for the back button, which only finishes.
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.function_back:
			finish();
			break;
		case R.id.function_manage_group:
			intent = new Intent(getApplicationContext(), FuncGroupManageActivity.class);
			startActivity(intent);
			slideTransition();
			break;
		case R.id.function_push_notification:
			intent = new Intent(getApplicationContext(), FuncPushNotifyActivity.class);
			startActivity(intent);
			slideTransition();
			break;
		case R.id.function_history_notification:
			intent = new Intent(getApplicationContext(), FuncHistoryNotifyActivity.class);
			startActivity(intent);
			slideTransition();
			break;
		}
	}
}
