/*
 * Registration form. "Get code" checks the email, starts a 60-second countdown and queues
 * SendCodeTask. "Send" reads every input, checks the inputs in a fixed order and stops at the
 * first failure with a toast. It then shows a loading dialog, disables itself and queues
 * RegisterTask, unless the account manager reports ready, which is shown as an expired code.
 * goToRegistOk is the exit on success, and the agreement link opens a bundled document.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.prefs.PrefsStore;
import com.example.zerocloud.media.FileOpener;
import com.example.zerocloud.media.IdValidator;
import com.example.zerocloud.media.NetworkUtil;
import com.example.zerocloud.media.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

	public class RegisterActivity extends BaseActivity implements View.OnClickListener
	{
	    private Button backButton;
	    Button sendButton;
	    private TextView userAgreementButton;
	    TextView getCodeText;
	    private CheckBox consentCheck;

	    private EditText emailInput;
	    private EditText passwordInput;
	    private EditText codeInput;
	    private EditText passwordAgainInput;
	    private EditText promptInput;
	    private EditText activationInput;

	    String email, password, code;
	    private String passwordAgain;
	    String prompt;
	    String activationCode;

	    /**
	     * When false, both the code and send buttons only show the limit message; this class only
	     * initialises it.
	     */
	    private boolean canRegister = true;
	    /**
	     * Starts true and is checked last, after every field check passes.
	     */
	    boolean agreedToTerms = true;

	    private Dialog agreementDialog = null;
	    View agreementView;
	    ResultCode agreementInfo = null;

	    private ViewGroup.LayoutParams dialogParams = null;

	    @SuppressLint("HandlerLeak")
	    Handler handler = new RegisterHandler(this);
	    DatabaseHelper dataStore;
	    PrefsStore networkClient;
	    
	
	/**
	 * Reset to 60 by each startCountdown; CountdownTask receives this activity.
	 */
	int countdownSeconds = 60;
    Timer countdownTimer;
  
    //------Override method start-------------
  	@Override
  	protected void onCreate(Bundle savedInstanceState) 
  	{
  		// The worker is started before initViews so button handlers can queue tasks.
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.activity_register);
  		startWorker();
  		
  		initViews();
  	}
  	
  	@Override
  	protected void onDestroy()
  	{
  		// Stops the worker so queued tasks do not outlive the form.
  		if(taskThread!=null)
  		{
  			taskThread.stopRunning();
  		}
  		
  		super.onDestroy();
  	}
  	//-------------Override method end---------
  	
    @SuppressLint("NewApi")
	private void initViews()
    {
    	
    	dataStore=UILApplication.fileDatabase;
    	networkClient=UILApplication.cacheManager;
    	
    	dialogParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        agreementView = View.inflate(this, R.layout.dialog_xieyi, null);

        backButton = (Button) findViewById(R.id.btn_register_back);

        getCodeText = (TextView) findViewById(R.id.btn_register_getVercode);
        sendButton = (Button) findViewById(R.id.btn_register_send);
        consentCheck = (CheckBox) findViewById(R.id.btn_register_consent);
        userAgreementButton = (TextView) findViewById(R.id.tv_register_userAgreement);
        emailInput = (EditText) findViewById(R.id.edt_userName_email);
        promptInput = (EditText) findViewById(R.id.edt_register_prompt);
        passwordInput = (EditText) findViewById(R.id.edt_register_password);
        passwordAgainInput = (EditText) findViewById(R.id.edt_register_passwordAgain);
        codeInput = (EditText) findViewById(R.id.edt_register_vercode);
        activationInput = (EditText) findViewById(R.id.edt_register_activation);

        consentCheck.setOnCheckedChangeListener(new RegisterAgreementListener(this));

        backButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        userAgreementButton.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        consentCheck.setOnClickListener(this);
    }
    
    /**
     * Runs after a successful register: toasts, opens RegistOK and closes this
     * form.
     */
    final void goToRegistOk()
	{
		ToastUtil.show(RegisterActivity.this, "注册成功！");

		Intent intent = new Intent(this, RegistOK.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		slideTransition();
		finish();
	    
	}

    /**
     * Resets the counter to 60, disables the code button and schedules CountdownTask at once and
     * then every 1000 ms on a new Timer.
     */
    private void startCountdown() {
        countdownSeconds = 60;
        getCodeText.setEnabled(false);
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTask(this), 0, 1000);
    }

    /**
     * The null check covers calls made before any countdown started.
     */
    final void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_register_back:
            finish();

            break;
        case R.id.btn_register_getVercode:
            // Checked before the network, so the limit message wins even offline.
            if (!canRegister) {
                ToastUtil.show(RegisterActivity.this, "已达到注册上限，暂停注册");
                break;
            }

            if(NetworkUtil.isConnected(this))
            {
            	email = emailInput.getText().toString();

                // An empty email gets its own message before the format check.
                if (email.equals("")) {
                    ToastUtil.show(RegisterActivity.this,
                            "邮箱不能为空");
                    break;
                }

                if (!IdValidator.isEmail(email)) {
                    ToastUtil.show(RegisterActivity.this, "邮箱格式不正确");
                    break;
                }

                // The code button is greyed out right away and stays disabled for the countdown.
                getCodeText.setEnabled(false);
                getCodeText.setTextColor(getResources().getColor(
                        R.color.gp_blue_bg_light));
                startCountdown();
                taskThread.addTask(new SendCodeTask(this));
            }
            else
            {
            	ToastUtil.show(this, "网络未连接");
            }
            break;

        case R.id.btn_register_send:
            if (!canRegister) {
                ToastUtil.show(RegisterActivity.this, "已达到注册上限，暂停注册");
                break;
            }

            if(NetworkUtil.isConnected(this))
            {
            	email = emailInput.getText().toString();
                code = codeInput.getText().toString();
                password = passwordInput.getText().toString();
                passwordAgain = passwordAgainInput.getText().toString();
                prompt = promptInput.getText().toString();
                activationCode = activationInput.getText().toString();
                if (!IdValidator.isEmail(email)) {
                    ToastUtil
                            .show(RegisterActivity.this, "邮箱格式不正确");
                    break;
                }

                if (email.length() != email.trim().length()) {
                	ToastUtil.show(RegisterActivity.this, "用户名不能有空格");
                    break;
                }

                // Length must be 1 to 32: a 33-character email is rejected.
                if (email.length() == 0 || email.length() > 32) {
                	ToastUtil
                            .show(RegisterActivity.this, "用户名长度为0~32位");
                    break;
                }

                if ((password == null) || (password.equals(""))) {
                    ToastUtil.show(RegisterActivity.this, "密码不能为空");

                    break;
                }

                if (password.length() != password.trim().length()) {
                	ToastUtil.show(RegisterActivity.this, "密码不能有空格");

                    break;
                }

                // Eight characters pass and seven fail.
                if (password.length() < 8) {
                    ToastUtil
                            .show(RegisterActivity.this, "请输入大于8位的密码");

                    break;
                }

                if (!password.equals(passwordAgain))
                {
                    Toast.makeText(RegisterActivity.this, "密码不一致",
                            Toast.LENGTH_SHORT).show();

                    break;
                }
                // The code is checked after trimming, so " 123456 " passes and "12345" fails.
                if ((code.equals("")) || (code == null) || (code.trim().length() != 6)) {
                    ToastUtil.show(RegisterActivity.this, "请输入6位验证码");

                    break;
                }

                if (prompt.equals("") || prompt == null) {
                    ToastUtil.show(RegisterActivity.this, "请输入密码提示");

                    break;
                }

                // A code of only spaces is rejected; otherwise the trimmed value is kept.
                if (activationCode.trim().equals("") || activationCode == null) {
                    ToastUtil.show(RegisterActivity.this, "请到官网实名认证，获取激活码");

                    break;
                } else
                    activationCode = activationCode.trim();

                if (!agreedToTerms) {
                	ToastUtil.show(RegisterActivity.this, "请先同意注册协议");

                    break;
                }
                
                loadingDialog.setMessage("注册中···");
				loadingDialog.show();

                // Disabled before the readiness check; in the expired-code branch below, the
                // button is enabled again.
                sendButton.setEnabled(false);

                // A true result ends the attempt here: the dialog is dismissed, send is re-enabled
                // and no RegisterTask is queued.
                if (UILApplication.accountManager.isServerReady()) {
                    ToastUtil.show(RegisterActivity.this, "邮箱验证码已过期，请重新获取");
                    loadingDialog.dismiss();
                    sendButton.setEnabled(true);

                    break;
                }

                // All values checked above stay in this activity's fields while the task runs.
                taskThread.addTask(new RegisterTask(this));
            }
            else
            {
            	ToastUtil.show(RegisterActivity.this, "网络未连接");
            }
            
            break;
        case R.id.tv_register_userAgreement:
            // If the asset cannot be opened, the stack trace is printed and FileOpener receives
            // null.
            InputStream inputStream = null;

            try {
                inputStream = getAssets().open("protocal.doc");
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            FileOpener.open(this, inputStream);

            break;
        default:
            break;
        }
    }
}
