/*
 * Shows the signed-in user's profile, lets the user edit it, and changes the avatar. fillUserInfo
 * copies a profile snapshot and cached head bitmap into the form. On save, the edits are
 * validated, packed into a DescribedItem and sent by queuing SaveInfoTask on the worker thread. An
 * avatar change goes through the picker dialog, then gallery or camera, then the system crop
 * activity. onActivityResult then decodes the cropped file, shows it and queues UploadAvatarTask2
 * with its PNG bytes.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.message.DescribedItem;
import com.example.zerocloud.message.GroupInfoPacket2;
import com.example.zerocloud.message.BlobMessage;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.core.types.Gender;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.IdValidator;
import com.example.zerocloud.media.NetworkUtil;
import com.example.zerocloud.media.StorageUtil;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.view.CircleImageView;

import java.io.File;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Labels match spinner positions 0, 1 and 2, which the code maps to Gender.BM, WOMAN and MAN
	 * in both fillUserInfo and onClick.
	 */
	private String[] gender = { "保密", "女", "男"};
	/**
	 * Spinner position set when the form is filled; save compares it with the current selection to
	 * notice a gender change.
	 */
	private int index;
	
	TextView tv_save;//保存个人信息
	private Button btn_back;//返回键
	
	private Spinner spinner;
	EditText name;
	EditText mail;
	EditText age;
	EditText sign;
	
	CircleImageView head;
	
	/**
	 * Profile snapshot copied from Fragment_list.instance in fillUserInfo; this class only reads
	 * it.
	 */
	private GroupInfoPacket2 folderState;
	String edt_name;
	String edt_mail;
	String edt_age;
	String edt_sign;
	
	//二进制流
	byte[] headBuffer; 
	
	/**
	 * Save does nothing while this is false; in this class it is set only when the gender
	 * selection differs from index.
	 */
	boolean userHasModified=false;
	
	/**
	 * Built from validated form values just before SaveInfoTask is queued.
	 */
	DescribedItem updateRequest;
	BlobMessage profileRequest;
	ZeroCloudClient userInfo;
	private ChatSession userManager;
	
	DatabaseHelper dataStore;
	
	//用户头像选择框 
	Dialog iconAlert = null;  
	private View viewIconUri = null;  
	private TextView tv1 = null;  
	private TextView tv2 = null;  
	private Button btn3 = null;  
	private ViewGroup.LayoutParams param = null;  
	
	/**
	 * Request codes used by the picker dialog's actions; code 3 is the crop request started by
	 * cropImage.
	 */
	private static final int PIC_FROM_LOCAL = 1;         // 相册中选取  
	private static final int PIC_FROM_CAMERA = 2;        // 相机中选取 
	/**
	 * Set by cropImage before the crop starts and decoded when result code 3 returns.
	 */
	Uri resultUri=null;//裁剪后图像存放位置
	Bitmap myBitmap = null;
	
	Handler handler17 = new PersonInfoHandler(this);
	
	
	
	/**
	 * Must run before fillUserInfo, which writes into the views bound here; the dialog view is
	 * inflated once for reuse by showdialog.
	 */
	private void initViews()
	{
		userManager=UILApplication.accountManager;
		userInfo=userManager.getServer();
		
		param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
        
        viewIconUri = View.inflate(this, R.layout.dialog_touxiang, null);  
		
		head=(CircleImageView) findViewById(R.id.settinginfo_head);
		
		btn_back=(Button) findViewById(R.id.settinginfo_back);
		
		name=(EditText) findViewById(R.id.settinginfo_name);
		mail=(EditText) findViewById(R.id.settinginfo_mail);
		spinner=(Spinner) findViewById(R.id.settinginfo_sex);
		age=(EditText) findViewById(R.id.settinginfo_age);
		sign=(EditText) findViewById(R.id.settinginfo_sign);
		tv_save=(TextView) findViewById(R.id.settinginfo_save);
		
		btn_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		head.setOnClickListener(this);
		
		
		name.addTextChangedListener(new NameTextWatcher(this));
		mail.addTextChangedListener(new EmailTextWatcher(this));
		age.addTextChangedListener(new AgeTextWatcher(this));
		sign.addTextChangedListener(new SignTextWatcher(this));
    	
    	
    	//初始化选择性别的列表框
    	ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gender);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner.setAdapter(adapter);

	}
	private void fillUserInfo()
	{
		// Requires Fragment_list.instance to be set already; the fields below are read from this
		// snapshot.
		folderState=Fragment_list.instance.folderState;
		if(LoginActivity.headBitmap!=null)
		{
			head.setImageBitmap(LoginActivity.headBitmap);
		}
		// A null or empty note shows as an empty mail box.
		edt_mail=folderState.getNote();
		edt_name=folderState.getName();
		name.setText(edt_name);
		if (edt_mail != null && !edt_mail.equals(""))
		{
			mail.setText(edt_mail);
		} else
		{
			mail.setText("");
		}
    	// Any kind other than BM or WOMAN, MAN included, lands on position 2.
    	if(folderState.kind==Gender.BM)
    	{
    		spinner.setSelection(0);
    		index=0;
    	}
    	else if(folderState.kind==Gender.WOMAN)
    	{
    		spinner.setSelection(1);
    		index=1;
    	}
    	else 
    	{
    		spinner.setSelection(2);
    		index=2;
    	}
    	// The numeric level is shown as a decimal string, e.g. 25 becomes "25".
    	edt_age=String.valueOf(folderState.getLevel());
    	age.setText(edt_age);
		edt_sign=folderState.getTag();
        sign.setText(edt_sign);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		//返回键
		case R.id.settinginfo_back:
			
			finish();
			
			break;
		//保存昵称、性别、年龄
		case R.id.settinginfo_save:
			// Only a spinner change is detected here; if nothing set the flag, the tap is ignored
			// without a message.
			if(index!=spinner.getSelectedItemPosition())
			{
				userHasModified=true;
			}
			if(userHasModified)
			{
				if(NetworkUtil.isConnected(this))
				{
					Gender newgender = Gender.BM;
					edt_name=name.getText().toString();
					edt_mail=mail.getText().toString();
					edt_age=age.getText().toString();
					edt_sign=sign.getText().toString();
					
					// An empty mail is allowed; only a non-empty one must pass the format check.
					if (edt_mail != null && !edt_mail.equals(""))
					{
						if(!IdValidator.isEmail(edt_mail))
						{
							ToastUtil.show(PersonInfoActivity.this, "邮箱格式不正确");
					    	return;
						}
					}
					// Reverse of the mapping in fillUserInfo: position 1 gives WOMAN, 2 gives MAN,
					// anything else BM.
					if(spinner.getSelectedItemPosition() == 0)
					{
						newgender = Gender.BM;
					}
					else if(spinner.getSelectedItemPosition() == 1)
					{
						newgender = Gender.WOMAN;
					}
					else
					{
						newgender = Gender.MAN;
					}
					
					// Age is accepted only within 0..100 inclusive; a value too large for int
					// gets the same range error.
					int ageInt=0;
					if(edt_age!=null)
					{
						if(!ByteFormatter.isNumeric(edt_age.trim()))
						{
							ToastUtil.show(PersonInfoActivity.this, "年龄格式不正确");
					    	return;
						}
						try
						{
							ageInt = Integer.valueOf(edt_age.trim());
						}
						catch(NumberFormatException e)
						{
							ToastUtil.show(PersonInfoActivity.this, "请输入正确年龄");
					    	return;
						}
					}
					if(ageInt<0||ageInt>100)
					{
						ToastUtil.show(PersonInfoActivity.this, "请输入正确年龄");
				    	return;
					}
					
					// Built only after every check passed; any failed check returned earlier with
					// a toast.
					updateRequest = new DescribedItem(edt_name, edt_sign, newgender,ageInt,edt_mail);
					
					// Disabled so further taps cannot queue a second save while the loading dialog
					// is up.
					tv_save.setEnabled(false);
					loadingDialog.setMessage("正在保存···");
					loadingDialog.show();
					taskThread.addTask(new SaveInfoTask(this));
				}
				else
				{
					ToastUtil.show(this, "网络未连接");
				}
			}
			break;
			//修改头像
		case R.id.settinginfo_head:
			// Without a connection the picker is never shown, since the new avatar would have to
			// be uploaded.
			if(NetworkUtil.isConnected(this))
			{
				showdialog();
			}
			else
			{
				ToastUtil.show(this, "网络未连接");
			}
			break;
		default:
			break;
		}
	}
	
	//显示头像选择对话框
	private void showdialog()
	{
		
		if (iconAlert == null)
		{
			iconAlert = new Dialog(this, R.style.FullHeightDialog);  
	        iconAlert.setContentView(viewIconUri, param); 
	        
	        tv1 = (TextView) viewIconUri.findViewById(R.id.dialog_touxiang_local);  
	        tv2 = (TextView) viewIconUri.findViewById(R.id.dialog_touxiang_photo); 
	        
	        btn3 = (Button) viewIconUri.findViewById(R.id.dialog_touxiang_cancel);  
	     // 打开本地图片  
	        tv1.setOnClickListener(new LocalOptionClickListener(this));  
	  
	        // 打开照相机  
	        tv2.setOnClickListener(new CameraClickListener(this));  
	  
	        // 取消  
	        btn3.setOnClickListener(new DismissPersonDialogListener(this));
		}
        iconAlert.show();  
	}
	
	/** 
	  * 调用系统裁剪功能的方法 
	  */
	private void cropImage(Uri uri1)
	{
		// Asks for a square 1:1 crop scaled to 400 by 400, written as JPEG to temp.jpg in the
		// storage directory, with result code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri1, "image/*");
		intent.putExtra("crop", "true");
		// aspectX 是裁剪宽度 aspectY 是裁剪高度
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		resultUri=Uri.parse("file:///" + StorageUtil.getStorageDir()+ "/temp.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//取消拍照或取消图片，data为null;剪切时保存，data为null
		if (resultCode != RESULT_CANCELED)
		{
			switch (requestCode)
			{
			// Gallery pick: data must be non-null here, and its URI is handed to the crop step.
			case PIC_FROM_LOCAL:
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = cr.query(data.getData(), null, null, null, null);
				cursor.moveToFirst();

				cropImage(uri);
				cursor.close();
				break;
			case PIC_FROM_CAMERA:
				
				// Camera pick: crops faceImage.jpg from the external storage root, only when a
				// card is mounted.
				if (StorageUtil.isSdCardMounted())
				{
					File files = new File(Environment.getExternalStorageDirectory(), "faceImage.jpg");
					Uri uri1 = Uri.fromFile(files);
					cropImage(uri1);
				} else
				{
					ToastUtil.show(this,"未找到存储卡，无法存储照片！");
				}
				break;
			// Crop done: decode the file at resultUri, show it, convert it to PNG bytes and queue
			// the upload.
			case 3:
				//已经存储到SD卡上保存
				myBitmap = BitmapLoader.decodeFileScaled(resultUri.getPath());
				showAvatar(myBitmap);
				headBuffer=BitmapLoader.toPngBytes(myBitmap);
				
				uploadAvatar(headBuffer);
				
				loadingDialog.setMessage("正在修改···");
				loadingDialog.show();
				break;
			}

		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
	 * 设置头像标签的头像显示图
	 * @bitmap 头像图片
	 * */
	private void showAvatar(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		head.setImageDrawable(drawable);
	}
	private void uploadAvatar(byte[] b)
	{
		// The upload runs on the worker thread, so taskThread must already be started.
		taskThread.addTask(new UploadAvatarTask2(this,b));
	}
	
	//------Override method start-------------
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// startWorker comes before any task can be queued, and initViews comes before fillUserInfo
		// fills the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settinginfo);
		startWorker();
		
		initViews();
		
		fillUserInfo();
		dataStore=DatabaseHelper.getInstance(this);
	}
	@Override
	protected void onDestroy()
	{
		// Stops the worker so queued tasks do not outlive the screen.
		if(taskThread!=null)
		{
			taskThread.stopRunning();
		}
		super.onDestroy();
	}
	//------Override method end-------------
}
