/*
 * Splash screen: shows the loading layout, opens the account preferences and posts
 * LoadingCheckRunnable on a main-thread Handler; goToLogin and goToGuide each start the next
 * screen in a new task with a slide transition and finish this one.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.zerocloud.R;
import com.example.zerocloud.prefs.PrefsStore;

/**
 * Splash screen that schedules LoadingCheckRunnable, which then calls goToLogin or
 * goToGuide to replace this screen.
 */
public class LoadingActivity extends BaseActivity {

	/**
	 * Even with zero delay the runnable runs only after onCreate returns and the layout is in
	 * place.
	 */
	private final long delay = 0;
	PrefsStore accountStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		accountStore = new PrefsStore(getApplicationContext());
		new Handler().postDelayed(new LoadingCheckRunnable(this), delay);

	}

	public void goToLogin() {
		Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isAutoRun", true);
		startActivity(intent);
		slideTransition();
		finish();
	}

	public void goToGuide() {
		Intent intent = new Intent(this, GuideActivity2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		slideTransition();
		finish();
	}
}
