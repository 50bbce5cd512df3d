/*
 * Form for creating a group from a name, a description, an activation code, a type, a verification
 * mode and a list of servers. The type, the verification mode and the servers each come from a
 * child activity started for result. onActivityResult copies that child's static fields by request
 * code and refreshes the labels. OK checks the fields in a fixed order. When all pass, it shows
 * the loading dialog and queues CreateGroupTask on the worker started in onCreate.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.ServerChoiceAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.net.type.MemberRole;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.view.HorizontalListView;

import java.util.List;

public class CreateGroupActivity extends BaseActivity  implements View.OnClickListener{
	private Button backBtn;
	/**
	 * Replaced each time the server picker returns. It stays null until then, and OK treats null
	 * as too few servers.
	 */
	static List serverList;
	
	private TextView  okText,typeText,verifyNameText;
	private EditText nameEdit,descEdit,activationEdit;
	private LinearLayout   typeLayout,verifyLayout,serverAddLayout;
	private HorizontalListView serverListView;
	private ServerChoiceAdapter  serverAdapter;
	public FileLocation verifyType;
	public MemberRole groupType;
	ChatSession appData;
	
	String groupName,groupDesc,activationCode, verifyAnswer;
	
	/**
	 * Request codes used as case labels in onActivityResult to tell the three pickers apart.
	 */
	private final int requestTypeCode=0;
	private final int requestVerifyCode=1;
	private final int requestServerCode=2;
	
	CustomFile group;
	
	/**
	 * Indexed by groupType.ordinal(), so the order and count of these six labels must line up with
	 * MemberRole's constants.
	 */
	private String[] typeNames={
			"亲人朋友","校友同学","工作同事","兴趣爱好","生活休闲","娱乐游戏",
	};
	/**
	 * Indexed by verifyType.ordinal(), so these three labels must follow FileLocation's constant
	 * order.
	 */
	private String[] verifyNames={
			"管理员验证","管理员验证问题","不允许任何人加入",
	};
	
	Handler  handler5= new CreateGroupHandler(this);

	private void initViews() {//初始化视图、读数据
		((RelativeLayout) findViewById(R.id.bg_activity_creategroup)).setOnTouchListener(new CreateGroupHideKeyboardListener(this));
		appData=UILApplication.accountManager;
		backBtn = (Button) findViewById(R.id.creategroup_back);
		
		backBtn.setOnClickListener(this);
		nameEdit=(EditText) findViewById(R.id.creategroup_gname);
		typeLayout=(LinearLayout)findViewById(R.id.creategroup_sp);
		typeText=(TextView) findViewById(R.id.creategroup_type);
		
		descEdit=(EditText) findViewById(R.id.creategroup_content);
		okText=(TextView) findViewById(R.id.creategroup_ok);
		
		verifyLayout = (LinearLayout) findViewById(R.id.creategroup_verify);

		verifyNameText=(TextView) findViewById(R.id.creategroup_verifyname);
		
		serverAddLayout=(LinearLayout) findViewById(R.id.creategroup_serveradd);
		serverListView=(HorizontalListView) findViewById(R.id.creategroup_serverlist);
		
		activationEdit=(EditText) findViewById(R.id.creategroup_activition);

		typeLayout.setOnClickListener(this);
		verifyLayout.setOnClickListener(this);
		serverAddLayout.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		okText.setOnClickListener(this);
		//默认类型和验证方式
		groupType=MemberRole.friends;
		verifyType=FileLocation.administrator;
		//安全设置默认
		typeText.setText(typeNames[groupType.ordinal()]);
		// Shows the default labels before any picker has been opened.
		verifyNameText.setText(verifyNames[verifyType.ordinal()]);
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so closing a picker with back still copies its static value.
		// For example, leaving the type picker by back yields the friend type it set on creation.
		switch(requestCode){
		case requestTypeCode:
			groupType=ChoiceTypeActivity.selectedType;
			typeText.setText(typeNames[groupType.ordinal()]);
			System.out.println("群类型");
			break;
		case requestVerifyCode:
			verifyType=ChoiceVerifyActivity.selectedVerify;
			verifyAnswer=ChoiceVerifyActivity.verifyAnswer;
			verifyNameText.setText(verifyNames[verifyType.ordinal()]);
			System.out.println("验证方式");
			break;
		case requestServerCode:
			serverList=ChoiceServerActivity.selectedServers;
			// A new adapter is built on each return, so the strip always shows the latest
			// selection.
			serverAdapter=new ServerChoiceAdapter(getApplicationContext(), serverList);
			serverListView.setAdapter(serverAdapter);
			break;
		}
	}




	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.creategroup_back:
			finish();
			break;
		case R.id.creategroup_ok:
			groupName= nameEdit.getText().toString();
			groupDesc = descEdit.getText().toString();
			activationCode=activationEdit.getText().toString();

			// Checks run in order: name, description, then at least two servers (one server
			// fails), then the activation code. The first failure shows a toast and stops.
			if(groupName == null || groupName.equals("")){
				ToastUtil.show(this, "请输入群名称");
			}else if(groupDesc==null || groupDesc.equals("")){
				ToastUtil.show(this, "请输入群说明");
			}else{
				if(verifyAnswer==null){
					verifyAnswer="";
				}
				if(serverList == null || serverList.size() <  2){
					ToastUtil.show(this, "请选择至少两个服务器");
				}else if(activationCode == null || activationCode .equals("")){
					ToastUtil.show(this,"请到官网实名认证，获取激活码");
				}else{
					loadingDialog.setMessage("创建中···");
					loadingDialog.show();
					// Reached only when every check passed. The loading dialog is shown before the
					// task is queued.
					taskThread.addTask(new CreateGroupTask(this));
				}
			}

			break;
		case R.id.creategroup_sp:
			Intent intent1= new Intent(this,ChoiceTypeActivity.class);
			startActivityForResult(intent1, requestTypeCode);
			slideTransition();
			break;
		case R.id.creategroup_verify:
			Intent intent5= new Intent(this,ChoiceVerifyActivity.class);
			startActivityForResult(intent5, requestVerifyCode);
			slideTransition();
			break;
		case R.id.creategroup_serveradd://这里是添加第三方云存储服务器
			Intent intent3= new Intent(this,ChoiceServerActivity.class);
			startActivityForResult(intent3, requestServerCode);
			slideTransition();
			break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creategroup);
		// The worker is started before the views, so OK can queue tasks as soon as it is
		// clickable.
		startWorker();//执行任务队列
		initViews();
	}

	@Override//清理, 销毁
	protected void onDestroy() {
		// Stops the worker from onCreate before the activity is destroyed.
		if(taskThread!=null){
			taskThread.stopRunning();
		}
		super.onDestroy();
	}
	



}
