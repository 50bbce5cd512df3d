/*
 * Lets the user pick a group type with radio buttons. The choice is kept in the static
 * selectedType, which CreateGroupActivity reads when this screen closes. initViews checks the
 * friend button and sets selectedType to index 0 before attaching GroupTypeCheckListener, so the
 * default holds if nothing changes. Both back and OK just finish, and the caller reads
 * selectedType either way.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.example.zerocloud.R;
import com.example.zerocloud.net.type.MemberRole;

public class ChoiceTypeActivity extends BaseActivity  implements View.OnClickListener{
	private RadioGroup typeGroup;
	public static MemberRole selectedType;
	private Button okBtn,backBtn;

	
	private void initViews() {
		typeGroup = (RadioGroup) findViewById(R.id.grouptype_radiogroup);
		typeGroup.check(R.id.grouptype_friend);
		selectedType=MemberRole.fromIndex(0);
		typeGroup.setOnCheckedChangeListener(new GroupTypeCheckListener(this));
		typeGroup.check(R.id.grouptype_friend);
		
		backBtn=(Button) findViewById(R.id.typechoice_back);
		okBtn=(Button) findViewById(R.id.grouptype_ok);
		okBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typechoice);
		initViews();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.typechoice_back:
			onBackPressed();
			break;
		case R.id.grouptype_ok:
			finish();
			break;
		}
		
	}

}
