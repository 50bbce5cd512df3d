/*
 * Picks how joining a group is verified and, on OK, captures the question text. Both are stored in
 * statics, selectedVerify and verifyAnswer, which CreateGroupActivity reads when this screen
 * returns. Admin verification, index 0, is checked and stored before VerifyCheckListener is
 * attached. Leaving with back does not touch verifyAnswer, so it keeps any earlier value, or null.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.example.zerocloud.R;
import com.example.zerocloud.core.type.FileLocation;

public class ChoiceVerifyActivity extends BaseActivity implements View.OnClickListener{
	private RadioGroup verifyGroup;
	public static FileLocation selectedVerify;
    public static String verifyAnswer;
	private Button backBtn,okBtn;
	private EditText questionEdit;
	
	LinearLayout questionLayout;
	
	private void initViews() {
		questionLayout=(LinearLayout) findViewById(R.id.groupverify_question_layout);
		questionEdit=(EditText) findViewById(R.id.groupverify_question);
		verifyGroup = (RadioGroup) findViewById(R.id.groupverify_radiogroup);

		backBtn=(Button) findViewById(R.id.groupverify_back);
		okBtn=(Button) findViewById(R.id.groupverify_ok);
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		
		verifyGroup.check(R.id.groupverify_admin);
		selectedVerify=FileLocation.fromIndex(0);
		verifyGroup.setOnCheckedChangeListener(new VerifyCheckListener(this));
	}
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verifychoice);
		
		initViews();
	}

	@Override//按键事件处理
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.groupverify_back:
			onBackPressed();
			break;
		case R.id.groupverify_ok:
			// Only the OK button copies the field; an empty field stores "".
			verifyAnswer=questionEdit.getText().toString();
			if(verifyAnswer==null){
				verifyAnswer="";
			}
			finish();
			break;
		}
		
	}

}
