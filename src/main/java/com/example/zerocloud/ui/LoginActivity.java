/*
 * Login screen: checks the typed ID or email and password, shows a loading dialog and queues the
 * login on the worker started by startWorker, and enterMainScreen later opens MainActivity.
 * onCreate takes the shared file database and preferences from UILApplication before anything
 * reads them, registers a receiver for the "action.login" broadcast, restarts the background
 * service and queues the version and device task. With auto-login on, only the wait image shows
 * and the form is not set up, unless the "restart" extra is 1, which builds the form to show the
 * offline dialog. Dialogs are built on first use and reused.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.message.AvatarPacket;
import com.example.zerocloud.message.CategoryResponse;
import com.example.zerocloud.message.ServerTimePacket;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.IdValidator;
import com.example.zerocloud.media.NetworkUtil;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.prefs.PrefsStore;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.view.CircleImageView;

import java.io.File;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageView codeImage;
	private Button loginButton;
	private TextView forgetPasswordLink;
	private TextView registerLink;
	private RelativeLayout rootLayout;

	EditText usernameInput, passwordInput;
	CircleImageView headImage;

	/**
	 * if is to auto login
	 */
	private boolean autoLogin = false;
	/**
	 * Filled by initDeviceInfo right before LoginTask is queued with this activity.
	 */
	int versionCode;
	String versionName;
	/**
	 * Set by requestUserInfo just before TokenLoginTask is queued.
	 */
	ServerTimePacket loginRequest;
	static Bitmap defaultHeadBitmap;
	public static Bitmap headBitmap;
	public AvatarPacket session;
	Handler handler = new LoginHandler(this);
	/**
	 * Static handle set in initViews, so it stays unset when auto-login skips the form.
	 */
	public static LoginActivity instance;

	DatabaseHelper bitmapCache;
	CategoryResponse syncRequest;
	ImageView waitImage;
	private ServiceConnection serviceConnection = new LoginServiceConnection(
			this);

	/**
	 * Read from the "restart" extra with a default of 0; only the value 1 brings up the offline
	 * dialog in onCreate.
	 */
	private int restartFlag = 0;

	String savedUsername, savedPassword;
	Long userId;
	Dialog forceLoginDialog;
	private TextView forceLoginOk, forceLoginCancel;
	private View forceLoginView;
	Dialog offlineDialog;
	private TextView offlineOk, offlineRelogin;
	private View offlineView;
	private View versionErrorView;
	private Dialog versionErrorDialog;
	private Button versionErrorOk;
	String deviceId;
	private View checkVersionView;
	private Dialog checkVersionDialog;
	private Button checkVersionOk, checkVersionCancel, checkVersionInstall;
	private ProgressBar checkVersionProgress;
	PrefsStore accountStore;
	String username, password;
	LinearLayout checkVersionUp, checkVersionDown;
	LoginResultReceiver statusReceiver;

	/**
	 * Changes the timeout on the server held by UILApplication.accountManager, a shared object, so
	 * the new value is not local to this activity.
	 */
	private void setTimeout(long i) {
		UILApplication.accountManager.getServer().setTimeout(i);
	}
	
	@SuppressLint("NewApi")
	final void initViews() {

		instance = this;
		defaultHeadBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_head);

		usernameInput = (EditText) this.findViewById(R.id.edtTxt_username);
		passwordInput = (EditText) this.findViewById(R.id.edtTxt_password);
		loginButton = (Button) this.findViewById(R.id.btn_login_entry);
		forgetPasswordLink = (TextView) findViewById(R.id.tv_login_fogetPassWord);
		registerLink = (TextView) this.findViewById(R.id.tv_login_registUser);

		headImage = (CircleImageView) this.findViewById(R.id.iv_login_headImage);
		codeImage = (ImageView) this.findViewById(R.id.iv_login_code);
		checkVersionView = View.inflate(this, R.layout.dialog_checkversion,
				null);
		versionErrorView = View.inflate(this, R.layout.dialog_versonerror, null);
		forceLoginView = View.inflate(this, R.layout.dialog_forcelogin, null);
		offlineView = View.inflate(this, R.layout.dialog_offline, null);
		deviceId = ((TelephonyManager) (this
				.getSystemService(Context.TELEPHONY_SERVICE))).getDeviceId();
		userId = accountStore.getUserId();
		savedUsername = accountStore.getName();
		savedPassword = accountStore.getPwd();

		// The head image is cached under the user id as a string; on a miss the bundled default
		// head is shown and kept in headBitmap.
		headBitmap = bitmapCache.getUserHeadImage(String.valueOf(userId));
		if (headBitmap!=null) {
			headImage.setImageBitmap(headBitmap);
		}else{
			headBitmap=defaultHeadBitmap;
			headImage.setImageBitmap(headBitmap);
		}
		// Only warns; the login click checks the network again before sending.
		if (!NetworkUtil.isAvailable(this))
			ToastUtil.show(this, "网络连接不可用");
		forgetPasswordLink.setOnClickListener(this);
		registerLink.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		if (savedUsername != "") {
			usernameInput.setText(savedUsername);
		}
		if (savedPassword != "") {
			passwordInput.setText(savedPassword);
		}
		rootLayout = (RelativeLayout) findViewById(R.id.bg_activity_login);
		rootLayout.setOnTouchListener(new HideKeyboardTouchListener(this));
		usernameInput
				.setOnFocusChangeListener(new AccountFocusChangeListener(this));
	}

	/**
	 * Built on the first call and reused afterwards, like the other dialogs here.
	 */
	private void showOfflineDialog() {
		if (offlineDialog == null) {
			offlineDialog = new Dialog(this, R.style.FullHeightDialog);
			offlineDialog.setContentView(offlineView);
			offlineOk = (TextView) offlineView
					.findViewById(R.id.dialog_offline_ok);
			offlineRelogin = (TextView) offlineView
					.findViewById(R.id.dialog_offline_relogin);
			offlineOk.setOnClickListener(new CloseDialogListener(this));
			offlineRelogin.setOnClickListener(new ConfirmLoginListener(this));
		}
		offlineDialog.show();
	}

	final void showVersionErrorDialog() {
		if (versionErrorDialog == null) {
			versionErrorDialog = new Dialog(this,
					R.style.FullHeightDialog);
			versionErrorDialog.setContentView(versionErrorView);
			versionErrorOk = (Button) versionErrorView
					.findViewById(R.id.dialog_versionerror_ok);

			versionErrorOk.setOnClickListener(new SessionClickListener(this));
		}
		versionErrorDialog.show();

	}

	/**
	 * Wraps the user id in a ServerTimePacket stored in loginRequest, then queues TokenLoginTask
	 * on the worker.
	 */
	public void requestUserInfo(long userId) {
		loginRequest = new ServerTimePacket(userId);
		taskThread.addTask(new TokenLoginTask(this));
	}

	/**
	 * Opens the APK through an ACTION_VIEW intent with the package-archive MIME type, which the
	 * system routes to its package installer.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		startActivity(intent);
	}

	/**
	 * Unlike initViews, this has no default fallback: whatever getUserHeadImage returns goes
	 * straight to the view.
	 */
	public void showHeadImage(Long userId) {
		headBitmap = bitmapCache.getUserHeadImage(String.valueOf(userId));
		headImage.setImageBitmap(headBitmap);
	}

	/**
	 * Do login.
	 */
	public void doLogin(String user, String pwd, String _deviceId,
			boolean thirdLogin) {

		// The dialog stays up until enterMainScreen dismisses it or a later callback handles failure.
		loadingDialog.setMessage("正在登录···");
		loadingDialog.show();
		// The worker runs the login off the UI thread; thirdLogin is passed through unchanged.
		taskThread.addTask(new CredentialLoginTask(this, user, pwd, _deviceId,thirdLogin));

	}

	/**
	 * Sets the server timeout to 15000 before leaving; unlike the navigation in LoadingActivity,
	 * this activity is not finished here.
	 */
	public void enterMainScreen() {
		setTimeout(15000L);
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		slideTransition();
		loadingDialog.dismiss();

	}

	public void showForceLoginDialog() {
		if (forceLoginDialog == null) {
			forceLoginDialog = new Dialog(this, R.style.FullHeightDialog);
			forceLoginDialog.setContentView(forceLoginView);
			forceLoginOk = (TextView) forceLoginView
					.findViewById(R.id.dialog_forcelogin_ok);
			forceLoginCancel = (TextView) forceLoginView
					.findViewById(R.id.dialog_forcelogin_cancle);
			forceLoginOk.setOnClickListener(new LoginClickListener(this));
			forceLoginCancel.setOnClickListener(new CancelDialogListener(this));
		}
		forceLoginDialog.show();
	}

	/**
	 * Runs at the end of every onCreate, auto-login or not, so the version fields are set before
	 * LoginTask is queued.
	 */
	public void initDeviceInfo() {
		versionCode = getVersionCode(this);
		versionName = getVersionName(this);
		taskThread.addTask(new LoginTask(this));
	}

	/**
	 * Not cancelable, so Back cannot dismiss it; the install button starts disabled.
	 */
	public void showCheckVersionDialog() {
		if (checkVersionDialog == null) {
			checkVersionDialog = new Dialog(this, R.style.FullHeightDialog);
			checkVersionDialog.setContentView(checkVersionView);
			checkVersionDialog.setCancelable(false);
			checkVersionUp = (LinearLayout) checkVersionView
					.findViewById(R.id.checkversion_up);
			checkVersionDown = (LinearLayout) checkVersionView
					.findViewById(R.id.checkversion_down);
			checkVersionOk = (Button) checkVersionView
					.findViewById(R.id.checkversion_ok);
			checkVersionCancel = (Button) checkVersionView
					.findViewById(R.id.checkversion_cancle);
			checkVersionProgress = (ProgressBar) checkVersionView
					.findViewById(R.id.checkversion_progress);
			checkVersionInstall = (Button) checkVersionView
					.findViewById(R.id.checkversion_install);
			checkVersionInstall.setEnabled(false);

			checkVersionOk.setOnClickListener(new ToggleViewClickListener(this));
			checkVersionCancel.setOnClickListener(new FinishClickListener(this));
			checkVersionInstall
					.setOnClickListener(new InstallApkClickListener(this));

		}
		checkVersionDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_entry:
			// Checks run in order and the first failure shows a toast and returns: the name must
			// pass ByteFormatter.isNumeric or IdValidator.isValid, carry no leading or trailing
			// whitespace and be 1 to 32 characters, the password must be non-empty and the network
			// available. For example a 40-character name that passes the first check fails the
			// length test, since 40 > 32.
			username = usernameInput.getText().toString();
			password = passwordInput.getText().toString();
			if (UILApplication.accountManager.isServerReady()) {
			}
			if (ByteFormatter.isNumeric(username)
					|| IdValidator.isValid(username)) {
				if (username.length() != username
						.trim().length()) {
					ToastUtil.show(this,
							"用户名中不能有空格");
					return;
				}
				if (username.length() == 0
						|| username.length() > 32) {
					ToastUtil.show(this,
							"用户名长度为0~32位");
					return;
				}
				if (password == null
						|| password.equals("")) {
					ToastUtil.show(this, "密码中不能为空");
					return;
				}
				if (!NetworkUtil.isAvailable(this)) {
					ToastUtil.show(this,
							"网络连接不可用");
					return;
				}

				// The keyboard is hidden only once every check has passed.
				hideKeyboard();
				doLogin(username, password,
						deviceId, false);
			} else {
				ToastUtil.show(this,
						"请输入正确的邮箱或ID");
			}

			break;
		case R.id.tv_login_fogetPassWord:
			Intent intent = new Intent(LoginActivity.this,
					FindHintActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			slideTransition();
			break;
		case R.id.tv_login_registUser:
			Intent intent2 = new Intent(LoginActivity.this,
					RegistForActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2);
			slideTransition();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gp_activity_login);
		// Clears the application-wide transfer flag and the service's running flag before the
		// service is restarted below.
		UILApplication.inTransfer = false;
		startWorker();
		MyService.running = false;
		waitImage = (ImageView) findViewById(R.id.wait);
		waitImage.setBackgroundResource(R.drawable.loading);
		bitmapCache = UILApplication.fileDatabase;
		accountStore = UILApplication.cacheManager;
		Intent i = getIntent();
		restartFlag = i.getIntExtra("restart", 0);
		if (restartFlag == 1) {
			// the dialog's view and its relogin button come from the form
			initViews();
			showOfflineDialog();
		}
		autoLogin = accountStore.isAutoLogin();
		statusReceiver = new LoginResultReceiver(this);
		IntentFilter filter = new IntentFilter(
				"action.login");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		this.registerReceiver(statusReceiver, filter);
		if (autoLogin) {
			waitImage.setVisibility(View.VISIBLE);
		} else {
			waitImage.setVisibility(View.GONE);
			initViews();
		}
		// Stopping before starting makes the service go through a fresh start even if it was
		// already running.
		stopService(UILApplication.serviceIntent);
		startService(UILApplication.serviceIntent);

		initDeviceInfo();
	}

	@Override
	protected void onDestroy() {
		// Stops the worker started in onCreate.
		if (taskThread != null) {
			taskThread.stopRunning();
		}
		System.gc();
		this.unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	/**
	 * 会话无效时先重新建立会话，再用输入的账号密码登录。
	 */
	void restartSession() {
		// Stores the typed name as the saved one, then queues AccountCheckTask ahead of the
		// CredentialLoginTask that doLogin adds.
		savedUsername = username;
		taskThread.addTask(new AccountCheckTask(new AccountFocusChangeListener(this)));
		doLogin(username, password, deviceId, false);
	}

	/**
	 * Each of these three only queues a task built with this activity on the worker.
	 */
	public void requestOffline() {
		taskThread.addTask(new LoginFallbackTask(this));
	}

	public void requestForceLogin() {
		taskThread.addTask(new OriginalLoginTask(this));
	}
	
	public void requestVersionCheck(){
		taskThread.addTask(new LoadStatusTask(this));
	}
}
