/*
 * Shows the registration agreement. A tap on the outer layout toggles the checkbox. "Next" opens
 * RegisterActivity and closes this screen, but only while the box is checked. Back just finishes.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zerocloud.R;

public class RegistForActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView backImage;// 返回键
	Button nextButton;// 下一步
	CheckBox checkBox;// 勾选存在内层布局
	LinearLayout agree;// 在外层布局设置点击同意注册协议
	
	//初始化控件集合
	private void initViews()
	{
		backImage=(ImageView) findViewById(R.id.back);
		nextButton=(Button) findViewById(R.id.regist_for_next);
		checkBox=(CheckBox) findViewById(R.id.regist_for_ck);
		agree=(LinearLayout) findViewById(R.id.regist_for_layout);
		
		agree.setOnClickListener(this);
		backImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回键
			case R.id.back:
				finish();
				break;

			//协议中的下一步
			case R.id.regist_for_next:
				// With the box unchecked the tap is ignored without a message.
				if(checkBox.isChecked())
				{
					//跳转到注册信息填写页面
					Intent intent = new Intent(this, RegisterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					slideTransition();
					finish();
				}
				break;
			//同意注册协议的布局
			case R.id.regist_for_layout:
				// Tapping anywhere in the outer layout flips the checkbox, so the small box need
				// not be hit directly.
				if (checkBox.isChecked())
				{
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_before);
		initViews();
	}
}
