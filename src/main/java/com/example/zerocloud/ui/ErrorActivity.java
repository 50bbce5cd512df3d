/*
 * Shows the error layout and closes itself after 3000 ms. FinishActivityTimerTask does the closing
 * and runs on the java.util.Timer background thread, not the UI thread.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.util.Log;

import com.example.zerocloud.R;

import java.util.Timer;

public class ErrorActivity extends BaseActivity{	


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		Log.i("ErrorActivity", "ErrorActivity oncreat");
		Timer timer = new Timer();
		timer.schedule(new FinishActivityTimerTask(ErrorActivity.this), 3000);
	}
}
