/*
 * Screen where the user enters an email address to request a hint. The apply tap is handled by
 * SendHintClickListener, installed in initListeners. showEmailDialog shows a confirmation naming
 * email. onCreate starts the worker before initViews and initListeners, and onDestroy stops it.
 * Because initListeners replaces the apply listener set in initViews, onClick only handles the
 * back button.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.message.StringMessage;
import com.example.zerocloud.transfer.ChatSession;

public class FindHintActivity extends BaseActivity implements View.OnClickListener {
	private TextView backBtn;
	TextView applyText;
	EditText  emailEdit;
	ChatSession  appData;
	StringMessage findHintResult;
	String email;
	private RelativeLayout rootLayout;
	Dialog     dialog=null;
	private View       dialogView=null;
	private ViewGroup.LayoutParams dialogParams=null;
	private TextView   dialogEmailText;
	private Button     dialogOkBtn;
	
	/**
	 * 初始化变量
	 */
	private void initViews(){
		appData=UILApplication.accountManager;
		rootLayout=(RelativeLayout) findViewById(R.id.findhint);
		
		//发送提示邮件成功对话框
		dialogView = View.inflate(this, R.layout.dialog_email, null);
		dialogParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		backBtn=(Button)findViewById(R.id.btn_findHint_back);
		applyText=(TextView)findViewById(R.id.btn_apply);
		emailEdit=(EditText) findViewById(R.id.edt_findEmail);
		backBtn.setOnClickListener(this);
		applyText.setOnClickListener(this);
		// initListeners later calls setOnClickListener on this view, and Android's View makes a
		// view clickable again when a click listener is set.
		applyText.setClickable(false);
	}
	
	/**
	 * 设置监听器
	 */
	private void initListeners(){
		// Touches on the root layout go to FindHintHideKeyboardListener. The apply listener set
		// here replaces this activity as the handler for applyText.
		rootLayout.setOnTouchListener(new FindHintHideKeyboardListener(this));//点击软件盘以外区域，隐藏软键盘
		applyText.setOnClickListener(new SendHintClickListener(this));
	}
	

	//----------邮件发送成功页的动作---------
	final void showEmailDialog(){
		// The dialog and its address text are set up only on the first call. Later calls reuse
		// them with the address captured then.
		if(dialog==null){
			dialog = new Dialog(FindHintActivity.this,R.style.FullHeightDialog);
			dialog.setContentView(dialogView, dialogParams);
			dialogEmailText=(TextView) dialogView.findViewById(R.id.dialog_email_tv);
			dialogOkBtn=(Button)dialogView.findViewById(R.id.dialog_email_ok);
			// The address is shown after a single leading space.
			dialogEmailText.setText(" "+email);
			dialogOkBtn.setOnClickListener(new FindHintCancelListener(this));
		}
		dialog.show();
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_findHint_back:
			finish();
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findhint);
		startWorker();//执行任务队列
		initViews();
		
		initListeners();
	}
	

	@Override//清理, 销毁
	protected void onDestroy() {
		if(taskThread!=null){
			taskThread.stopRunning();
		}
		super.onDestroy();
	}
	
	
	
	/**
	 * handler6 is a FindHintHandler bound to this activity; the annotation only silences the
	 * HandlerLeak lint check for this field.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler6=new FindHintHandler(this);
	
}
