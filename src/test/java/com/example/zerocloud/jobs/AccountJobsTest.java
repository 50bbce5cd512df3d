/*
 * Runs each account job through real activities built by Robolectric, with AppHarness's server
 * answering. setUp copies System.out into a list of lines, so tests can check what the app and
 * server print. open and closeApp track every activity controller, so finished screens are
 * destroyed and all are torn down after each test. started follows the app from screen to screen
 * by reading the intents it fires, and most tests begin with startService or enterApp.
 */
package com.example.zerocloud.jobs;

import static com.example.zerocloud.AppHarness.click;
import static com.example.zerocloud.AppHarness.dialogView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.AppHarness;
import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.ImageSize;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.message.AvatarPacket;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.ui.FindHintActivity;
import com.example.zerocloud.ui.LoadingActivity;
import com.example.zerocloud.ui.LoginActivity;
import com.example.zerocloud.ui.ModifyPwdActivity;
import com.example.zerocloud.ui.PersonInfoActivity;
import com.example.zerocloud.ui.RegistForActivity;
import com.example.zerocloud.ui.RegistOK;
import com.example.zerocloud.ui.RegisterActivity;
import com.example.zerocloud.ui.SettingActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Account jobs J2 to J16 (log in, auto-login, version check, register, password hint, profile, avatar,
 * password change, log out, pushed events) run from the screens where they start, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static final String PASSWORD = "password1";

	/**
	 * Every complete line printed during the test, from any thread, so reads and writes lock on
	 * it.
	 */
	private final List<String> log = new ArrayList<>();
	/**
	 * Controllers of all screens opened through open, in order, so closeApp can tear them down
	 * newest first.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/**
	 * The real System.out, kept so output still reaches it and so tearDown can put it back.
	 */
	private PrintStream out;

	@Before
	public void setUp() {
		// Gives the telephony service a fixed device id before any screen reads it.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setDeviceId("358240051111110");
		// Resets statics an earlier test may have changed, so each test starts from the same
		// state.
		MyService.loginFlag = true;
		UILApplication.inTransfer = false;
		Fragment_list.instance = null;
		AppHarness.server();
		out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			private final ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public void write(int b) {
				out.write(b);
				// Each byte goes on to the real stream as well. Bytes are gathered until a
				// newline, then the line is decoded as UTF-8 and added, so a last line with no
				// newline never reaches log.
				if (b == '\n') {
					synchronized (log) {
						log.add(new String(line.toByteArray(), StandardCharsets.UTF_8));
					}
					line.reset();
				} else {
					line.write(b);
				}
			}
		}, true));
	}

	@After
	public void tearDown() {
		// Screens close and the session logs out before System.out is restored, so output during
		// teardown is still captured.
		closeApp();
		System.setOut(out);
	}

	// ------------------------------------------------------------------ helpers

	private boolean logged(String text) {
		synchronized (log) {
			for (String l : log) {
				if (l.contains(text)) {
					return true;
				}
			}
			return false;
		}
	}

	private static String toast() {
		// Null when no toast has been shown since the toasts were last reset.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	private static void type(Activity a, int id, String text) {
		EditText e = a.findViewById(id);
		// Focus is requested before typing, so focus listeners run as they would for a user;
		// logInOn relies on this to start the account check when moving to the password.
		e.requestFocus();
		e.setText(text);
	}

	/** Waits for the app to start the given screen and returns that start's intent (other starts are passed over). */
	private static Intent started(Activity a, Class<?> screen) {
		Intent[] found = new Intent[1];
		AppHarness.await(screen.getSimpleName(), () -> {
			// Drains the activity's started intents on each poll until the wanted screen turns up.
			// Intents for other screens are used up and not seen again.
			for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Opens a screen as the host does; screens the app has finished are destroyed first. */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		for (ActivityController<? extends Activity> old : screens) {
			// Only screens the app has finished are destroyed here; the others stay, as a back
			// stack would keep them.
			if (old.get().isFinishing() && !old.get().isDestroyed()) {
				old.pause().stop().destroy();
			}
		}
		// setup() runs create, start, post-create, resume and visible, as the host does for a new
		// screen.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** The app is closed: its screens go, and the server session of that run ends with it. */
	private void closeApp() {
		// Destroyed newest first, the reverse of opening; screens that open already destroyed are
		// skipped.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).get().isDestroyed()) {
				screens.get(i).pause().stop().destroy();
			}
		}
		screens.clear();
		if (UILApplication.accountManager != null) {
			// Logging the main connection out ends this run's session on the server.
			UILApplication.accountManager.getServer().logout();
		}
	}

	private LoginActivity loginScreen() {
		return open(LoginActivity.class, new Intent().putExtra("isAutoRun", false));
	}

	/** Types the account, moves on to the password (the account check runs) and taps log in. */
	private static void logInOn(LoginActivity a, String user, String password) {
		type(a, R.id.edtTxt_username, user);
		type(a, R.id.edtTxt_password, password);
		click(a, R.id.btn_login_entry);
	}

	private static String account(int n) {
		// Each test uses its own number, so its account never clashes with another's on the shared
		// server.
		return "acc-" + n + "@example.com";
	}

	/** A new account logged in on the login screen, with the main screen open and its profile loaded. */
	private MainActivity enterApp(String email) throws Exception {
		// The account is registered through the service's own session, then logged in from the
		// login screen by typing.
		AppHarness.signUp(AppHarness.startService(), email, PASSWORD);
		LoginActivity login = loginScreen();
		logInOn(login, email, PASSWORD);
		MainActivity main = open(MainActivity.class, started(login, MainActivity.class));
		// The loaded profile name on Fragment_list marks the main screen as fully entered.
		AppHarness.await("the profile", () -> Fragment_list.instance != null
				&& Fragment_list.instance.folderState != null && Fragment_list.instance.folderState.getName() != null);
		return main;
	}

	private SettingActivity settings(MainActivity main) {
		click(main, R.id.fragmentpan_head);
		return open(SettingActivity.class, started(main, SettingActivity.class));
	}

	private static byte[] picture() throws Exception {
		try (InputStream in = AccountJobsTest.class.getResourceAsStream("/account/face.png")) {
			return in.readAllBytes();
		}
	}

	private static void writePicture(File file) throws Exception {
		// Makes any missing folders, so the app can give out a path under a folder that doesn't
		// exist yet.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), picture());
	}

	private static void appInForeground(boolean foreground) {
		// Makes the activity manager list only this app's process, as foreground or as cached.
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
		app.processName = RuntimeEnvironment.getApplication().getPackageName();
		app.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
				.setProcesses(Collections.singletonList(app));
	}

	/** Starts the stand-in again once its listening threads have ended, so that it reads its settings anew. */
	private static void restartServer() throws Exception {
		AppHarness.server().close();
		// Polls the live threads until none named stub-main, stub-key or stub-data is left, so the
		// new start never overlaps the old listeners.
		AppHarness.await("the stand-in stopped", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().matches("stub-(main|key|data)")));
		AppHarness.server().start();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void j2AutoLoginAtTheNextStartWithTheSavedAccount() throws Exception {
		String email = account(2);
		enterApp(email);
		UILApplication.cacheManager.setFirst(false); // the guide was seen at the first start (J1)
		closeApp();

		// Two starts in a row show that the saved account logs in again even after a run that
		// itself ended by auto-login.
		for (int start = 0; start < 2; start++) {
			LoadingActivity loading = open(LoadingActivity.class, null);
			LoginActivity login = open(LoginActivity.class, started(loading, LoginActivity.class));
			// The wait view is visible as soon as the screen opens, before the service has
			// started.
			assertEquals(View.VISIBLE, login.findViewById(R.id.wait).getVisibility());
			AppHarness.startService();
			open(MainActivity.class, started(login, MainActivity.class));
			assertEquals(email, UILApplication.cacheManager.getName());
			// closed right after the login: the process goes, its session stays on the server
			AppHarness.stop(UILApplication.accountManager);
			// With the session cleared, closeApp below doesn't log it out, so it stays on the
			// server.
			UILApplication.accountManager = null;
			closeApp();
		}
	}

	@Test
	public void j3LogInWithTheAccountId() throws Exception {
		ChatSession s = AppHarness.startService();
		AppHarness.signUp(s, account(3), PASSWORD);
		// The account's numeric id, read from the session that registered it, is typed instead of
		// the e-mail.
		String id = String.valueOf(s.getServer().serial);
		LoginActivity login = loginScreen();
		logInOn(login, id, PASSWORD);
		started(login, MainActivity.class);
		assertTrue(UILApplication.accountManager.isConnected());
		// The saved name is the id as typed, and a successful login turns auto-login on.
		assertEquals(id, UILApplication.cacheManager.getName());
		assertTrue(UILApplication.cacheManager.isAutoLogin());
	}

	@Test
	public void j4TheAccountIsCheckedAsItIsTyped() throws Exception {
		String email = account(4);
		ChatSession s = AppHarness.startService();
		AppHarness.signUp(s, email, PASSWORD);
		// the avatar an earlier login on this phone cached for the account (LoginHandler what 3)
		byte[] face = picture();
		// Stored under the account's id, the current time and the e-mail, so the login screen can
		// find it from the typed name.
		UILApplication.fileDatabase.insertUserWithHeadImage(face, s.getServer().serial, System.currentTimeMillis(), email);
		LoginActivity login = loginScreen();
		type(login, R.id.edtTxt_username, email);
		// Typing into the password field moves focus off the account field, which starts the
		// check. The cached avatar is asserted at once, and the server's check is awaited
		// afterwards.
		type(login, R.id.edtTxt_password, "");
		ImageView head = login.findViewById(R.id.iv_login_headImage);
		assertTrue(((BitmapDrawable) head.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(face, 0, face.length)));
		AppHarness.await("the account check", () -> logged(email + " is registered: session opened"));
	}

	@Test
	public void j5TheVersionCheckAtStartLetsThisVersionInAndClosesTheAppForAnOldOne() throws Exception {
		UILApplication.accountManager = null; // a new process: the login screen comes up before the service's session
		loginScreen();
		AppHarness.startService();
		// The server's line for the session-key request marks the version check's answer.
		AppHarness.await("the version check", () -> logged("GET_SESSION_KEY -> SUCCESS"));
		long answered = System.currentTimeMillis();
		// Gives the screen half a second after the answer to show any dialog before asserting
		// there is none.
		AppHarness.await("its answer on the screen", () -> System.currentTimeMillis() - answered > 500);
		assertEquals(null, ShadowDialog.getLatestDialog()); // no version-error dialog
		closeApp();

		// the stand-in started again with figures that say this version is out of date
		System.setProperty("zc.stub.version", "2,0,0");
		// The finally clears the property and restarts the server even when the test fails, so
		// later tests get a server with its usual settings.
		try {
			restartServer();
			UILApplication.accountManager = null;
			LoginActivity login = loginScreen();
			AppHarness.startService();
			// The dialog comes up on its own once the service starts, and its OK button finishes
			// the login screen.
			dialogView(R.id.dialog_versionerror_ok).performClick();
			assertTrue(login.isFinishing());
		} finally {
			System.clearProperty("zc.stub.version");
			restartServer();
		}
	}

	@Test
	public void j6j7RegisterWithTheMailedCodeThenGoToLogin() throws Exception {
		String email = account(6);
		AppHarness.startService();
		LoginActivity login = loginScreen();
		click(login, R.id.tv_login_registUser);
		RegistForActivity agreement = open(RegistForActivity.class, started(login, RegistForActivity.class));
		click(agreement, R.id.regist_for_layout);
		click(agreement, R.id.regist_for_next);
		RegisterActivity form = open(RegisterActivity.class, started(agreement, RegisterActivity.class));

		type(form, R.id.edt_userName_email, email);
		click(form, R.id.btn_register_getVercode);
		AppHarness.awaitToast("已将验证码发送到您的邮箱！请注意查收");
		// The code is read from the server's record only after the toast confirms it was sent.
		type(form, R.id.edt_register_vercode, AppHarness.server().getVerificationCode(email));
		type(form, R.id.edt_register_password, PASSWORD);
		type(form, R.id.edt_register_passwordAgain, PASSWORD);
		type(form, R.id.edt_register_prompt, "my hint");
		// Spaces around the activation code are trimmed before it is stored, as the logged line
		// below shows.
		type(form, R.id.edt_register_activation, " ACT-1 ");
		click(form, R.id.btn_register_send);
		RegistOK ok = open(RegistOK.class, started(form, RegistOK.class));
		assertTrue(logged("registered " + email + " as user "));
		assertTrue(logged("activation code \"ACT-1\" stored"));
		assertTrue(logged("key CREATE_USER_KEY -> SUCCESS"));

		String id = ((TextView) ok.findViewById(R.id.registokID)).getText().toString();
		click(ok, R.id.registok);
		LoginActivity again = open(LoginActivity.class, started(ok, LoginActivity.class));
		// Leaving the success screen for login clears MyService.loginFlag, which setUp set to
		// true.
		assertFalse(MyService.loginFlag);
		assertEquals(email, ((EditText) again.findViewById(R.id.edtTxt_username)).getText().toString());
		logInOn(again, email, PASSWORD);
		started(again, MainActivity.class);
		// The id shown on the success screen equals the serial of the session that logs in, so
		// both screens refer to the same account.
		assertEquals(id, String.valueOf(UILApplication.accountManager.getServer().serial));
	}

	@Test
	public void j8ThePasswordHintIsSentForAnEmail() throws Exception {
		AppHarness.signUp(AppHarness.startService(), account(8), PASSWORD);
		LoginActivity login = loginScreen();
		click(login, R.id.tv_login_fogetPassWord);
		FindHintActivity hint = open(FindHintActivity.class, started(login, FindHintActivity.class));
		type(hint, R.id.edt_findEmail, account(8));
		click(hint, R.id.btn_apply);
		// Only the server's log shows that the hint mail was sent, with the hint stored at
		// sign-up.
		AppHarness.await("the hint mail", () -> logged("password hint for " + account(8) + ": hint of " + account(8)));
		// The dialog shows the address after a leading space.
		assertEquals(" " + account(8), ((TextView) dialogView(R.id.dialog_email_tv)).getText().toString());
	}

	@Test
	public void j9EditTheProfile() throws Exception {
		MainActivity main = enterApp(account(9));
		SettingActivity settings = settings(main);
		click(settings, R.id.setting_ll);
		PersonInfoActivity info = open(PersonInfoActivity.class, started(settings, PersonInfoActivity.class));
		assertEquals(account(9), ((EditText) info.findViewById(R.id.settinginfo_name)).getText().toString());
		click(info, R.id.settinginfo_save); // nothing changed: nothing is sent
		assertFalse(info.isFinishing());
		type(info, R.id.settinginfo_name, "Nick Nine");
		type(info, R.id.settinginfo_age, "101");
		click(info, R.id.settinginfo_save);
		assertEquals("请输入正确年龄", toast());
		// An age too large for an int (above 2147483647) gets the same toast. The toasts are reset
		// first, so the check reads this tap's toast and not the earlier one.
		type(info, R.id.settinginfo_age, "99999999999");
		ShadowToast.reset();
		click(info, R.id.settinginfo_save);
		assertEquals("请输入正确年龄", toast());
		type(info, R.id.settinginfo_age, "33");
		type(info, R.id.settinginfo_mail, "nine@");
		click(info, R.id.settinginfo_save);
		assertEquals("邮箱格式不正确", toast());
		type(info, R.id.settinginfo_mail, "nine@example.org");
		type(info, R.id.settinginfo_sign, "hello");
		click(info, R.id.settinginfo_save);
		// Saving finishes the screen first; the toast and the reloaded profile come later, hence
		// the waits.
		AppHarness.await("saved", () -> info.isFinishing());
		AppHarness.awaitToast("修改成功");
		AppHarness.await("the reloaded profile", () -> "Nick Nine".equals(Fragment_list.instance.folderState.getName()));
		assertEquals("hello", Fragment_list.instance.folderState.getTag());
		assertEquals("nine@example.org", Fragment_list.instance.folderState.getNote());
		// Name, signature, mail and age map to the profile's name, tag, note and level.
		assertEquals(33, Fragment_list.instance.folderState.getLevel());
	}

	@Test
	public void j10ChangeTheAvatarWithTheCameraAndSeeItOnTheSettingsHeader() throws Exception {
		// Reports external storage as mounted before the app picks where the camera writes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the phone's media store, which scans the camera's file:// output
		Robolectric.setupContentProvider(TransferJobsTest.MediaProvider.class, "media");
		MainActivity main = enterApp(account(10));
		SettingActivity settings = settings(main);
		click(settings, R.id.setting_ll);
		Intent personIntent = started(settings, PersonInfoActivity.class);
		PersonInfoActivity info = open(PersonInfoActivity.class, personIntent);
		click(info, R.id.settinginfo_head);
		dialogView(R.id.dialog_touxiang_photo).performClick();

		// No camera runs, so the test writes the picture to the file the app asked for and returns
		// RESULT_OK. It then does the same for the crop request the app starts next.
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		AppHarness.awaitToast("设置成功");

		// Reads the stored avatar back from the server at original size to compare with what the
		// settings header shows.
		AvatarPacket stored = new AvatarPacket(UILApplication.accountManager.getServer().serial, ImageSize.Original);
		assertEquals(ResultCode.SUCCESS, UILApplication.accountManager.getServer().getUserImageData(stored));
		Bitmap avatar = BitmapFactory.decodeByteArray(stored.data, 0, stored.data.length);
		click(info, R.id.settinginfo_back);
		// Returning to settings, even with RESULT_CANCELED, leaves its header showing the new
		// avatar.
		shadowOf(settings).receiveResult(personIntent, Activity.RESULT_CANCELED, null);
		ImageView header = settings.findViewById(R.id.setting_head);
		assertTrue(((BitmapDrawable) header.getDrawable()).getBitmap().sameAs(avatar));
	}

	@Test
	public void j11TheSettingsHeaderShowsNameIdAndQuota() throws Exception {
		MainActivity main = enterApp(account(11));
		// The quota arrives after login, so waiting for coinLimit keeps the header from being read
		// before it is known.
		AppHarness.await("the quota", () -> UILApplication.accountManager.coinLimit > 0);
		SettingActivity settings = settings(main);
		assertEquals(account(11), ((TextView) settings.findViewById(R.id.setting_name)).getText().toString());
		assertEquals(String.valueOf(UILApplication.accountManager.getServer().serial),
				((TextView) settings.findViewById(R.id.setting_userId)).getText().toString());
		// The expected text is how the settings screen formats a new account's limit and usage.
		assertEquals("10240.0MB/0.0KB", ((TextView) settings.findViewById(R.id.setting_space)).getText().toString());
	}

	@Test
	public void j12ChangeThePassword() throws Exception {
		String email = account(12);
		MainActivity main = enterApp(email);
		SettingActivity settings = settings(main);
		click(settings, R.id.setting_change_pwd);
		ModifyPwdActivity modify = open(ModifyPwdActivity.class, started(settings, ModifyPwdActivity.class));
		type(modify, R.id.modify_oldpwd, PASSWORD);
		type(modify, R.id.modify_newpwd, "password2");
		type(modify, R.id.modify_newpwd2, "password2");
		type(modify, R.id.modify_hint, "two");
		click(modify, R.id.modify_ok);
		// A password change sends the user back to login, and the service is started again for
		// that screen.
		LoginActivity login = open(LoginActivity.class, started(modify, LoginActivity.class));
		AppHarness.startService();
		logInOn(login, email, PASSWORD);
		// The old password is now refused, and only the new one logs in.
		AppHarness.awaitToast("用户名或密码错误");
		logInOn(login, email, "password2");
		started(login, MainActivity.class);
	}

	@Test
	public void j13LogOutBackToTheLoginScreen() throws Exception {
		MainActivity main = enterApp(account(13));
		SettingActivity settings = settings(main);
		click(settings, R.id.exit);
		dialogView(R.id.dialog_exit_ok).performClick();
		LoginActivity login = open(LoginActivity.class, started(settings, LoginActivity.class));
		// Logging out clears the saved name and auto-login, so the login screen opens empty.
		assertEquals("", ((EditText) login.findViewById(R.id.edtTxt_username)).getText().toString());
		assertEquals("", UILApplication.cacheManager.getName());
		assertFalse(UILApplication.cacheManager.isAutoLogin());
		assertTrue(logged("main LOGOUT -> SUCCESS"));
	}

	@Test
	public void j14TheSettingsRows() throws Exception {
		MainActivity main = enterApp(account(14));
		SettingActivity settings = settings(main);
		// The advanced-functions row appears only some time after the screen opens, so it is
		// awaited.
		AppHarness.await("the advanced row", () -> settings.findViewById(R.id.setting_advanced_functions).getVisibility() == View.VISIBLE);
		click(settings, R.id.setting_version_info);
		assertEquals("v1.0", ((TextView) dialogView(R.id.dialog_version_name)).getText().toString());
		click(settings, R.id.setting_use_shuoming);
		// The usage guide opens as an ACTION_VIEW of a file copied from the assets; comparing
		// bytes proves the copy is whole.
		Intent doc = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, doc.getAction());
		try (InputStream explain = settings.getAssets().open("explain.docx")) {
			assertArrayEquals(explain.readAllBytes(), Files.readAllBytes(new File(doc.getData().getPath()).toPath()));
		}
	}

	@Test
	public void j15PresenceIsSentWhenTheAppGoesToTheBackgroundAndComesBack() throws Exception {
		enterApp(account(15));
		ActivityController<? extends Activity> main = screens.get(screens.size() - 1);
		// The process must read as cached before the screen stops, so the app sees itself in the
		// background when it reports its state.
		appInForeground(false);
		main.pause().stop();
		AppHarness.await("backstage", () -> logged("STATE_SWITCH -> SUCCESS") && logged("后台"));
		appInForeground(true);
		main.restart().resume();
		AppHarness.await("reception", () -> logged("前台"));
	}

	@Test
	public void j16ALoginElsewhereIsPushedAsAForcedLogoutBackToTheLoginScreen() throws Exception {
		String email = account(16);
		enterApp(email);
		ChatSession elsewhere = new ChatSession();
		assertEquals(ResultCode.SUCCESS, elsewhere.getUserIdFromName(email));
		// The other session is first told the account is in use, then forces the login by passing
		// true as the last argument.
		assertEquals(ResultCode.NEED_CONFIRM, elsewhere.loginWithPassword(email, PASSWORD, "", "other-phone", false));
		assertEquals(ResultCode.SUCCESS, elsewhere.loginWithPassword(email, PASSWORD, "", "other-phone", true));
		// The app learns of it through its message poll, which the server answers with a forced
		// logout.
		AppHarness.await("the heartbeat's forced logout", () -> logged("MESSAGE_LIST -> FORCED_LOGOUT"));
		// The forced-logout login screen is started from the first screen opened, with restart set
		// to 1.
		LoginActivity login = open(LoginActivity.class, started(screens.get(0).get(), LoginActivity.class));
		assertEquals(1, login.getIntent().getIntExtra("restart", 0));
		assertFalse(UILApplication.accountManager.isConnected());
		View relogin = dialogView(R.id.dialog_offline_relogin);
		// the service the screen restarts tries the saved account: the other phone holds it
		AppHarness.startService();
		// The automatic login is refused with NEED_CONFIRM, and the offline dialog's relogin
		// button then takes the account back.
		AppHarness.await("the auto-login's answer", () -> logged("main LOGIN -> NEED_CONFIRM"));
		relogin.performClick();
		started(login, MainActivity.class);
		assertTrue(UILApplication.accountManager.isConnected());
	}

	// ------------------------------------------------------------------ rules the jobs rest on

	@Test
	public void theLoginFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
		String email = account(20);
		AppHarness.signUp(AppHarness.startService(), email, PASSWORD);
		LoginActivity login = loginScreen();
		// The field checks answer at once, so their toasts are read directly; the wrong password
		// needs the server, so its toast is awaited.
		logInOn(login, email, "");
		assertEquals("密码中不能为空", toast());
		logInOn(login, "not an account", PASSWORD);
		assertEquals("请输入正确的邮箱或ID", toast());
		logInOn(login, email, "wrong-password");
		AppHarness.awaitToast("用户名或密码错误");

		// already logged in on another phone: the app asks before it logs that one out
		ChatSession other = new ChatSession();
		AppHarness.logIn(other, email, PASSWORD);
		logInOn(login, email, PASSWORD);
		dialogView(R.id.dialog_forcelogin_ok).performClick();
		started(login, MainActivity.class);
	}

	@Test
	public void aLoginWithoutAnAccountCheckGetsANewSessionAndGoesOn() throws Exception {
		String email = account(21);
		// Signed up on a separate session, and the fields are set with no focus change, so no
		// account check runs before the tap. The login is first refused with SESSION_INVALID and
		// then goes through on a new session.
		AppHarness.signUp(new ChatSession(), email, PASSWORD);
		AppHarness.startService();
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.edtTxt_username)).setText(email);
		((EditText) login.findViewById(R.id.edtTxt_password)).setText(PASSWORD);
		click(login, R.id.btn_login_entry);
		started(login, MainActivity.class);
		assertTrue(logged("LOGIN -> SESSION_INVALID"));
	}

	@Test
	public void theRegisterFormChecksItsFieldsAndTheServerTheCode() throws Exception {
		String email = account(22);
		AppHarness.startService();
		RegisterActivity form = open(RegisterActivity.class, null);
		type(form, R.id.edt_userName_email, "no-mail");
		click(form, R.id.btn_register_getVercode);
		assertEquals("邮箱格式不正确", toast());
		type(form, R.id.edt_userName_email, email);
		click(form, R.id.btn_register_getVercode);
		AppHarness.awaitToast("已将验证码发送到您的邮箱！请注意查收");
		String code = AppHarness.server().getVerificationCode(email);
		type(form, R.id.edt_register_password, PASSWORD);
		type(form, R.id.edt_register_passwordAgain, PASSWORD + "x");
		click(form, R.id.btn_register_send);
		assertEquals("密码不一致", toast());
		type(form, R.id.edt_register_passwordAgain, PASSWORD);
		type(form, R.id.edt_register_vercode, "12345");
		click(form, R.id.btn_register_send);
		assertEquals("请输入6位验证码", toast());
		// A six-digit code chosen so it can never equal the real one. It passes the form's checks
		// and is refused by the server only after the other fields are filled.
		type(form, R.id.edt_register_vercode, code.equals("000000") ? "111111" : "000000");
		click(form, R.id.btn_register_send);
		assertEquals("请输入密码提示", toast());
		type(form, R.id.edt_register_prompt, "hint");
		click(form, R.id.btn_register_send);
		assertEquals("请到官网实名认证，获取激活码", toast());
		type(form, R.id.edt_register_activation, "ACT-22");
		CheckBox agree = form.findViewById(R.id.btn_register_consent);
		agree.setChecked(true);
		agree.setChecked(false);
		assertFalse(form.findViewById(R.id.btn_register_send).isEnabled());
		agree.setChecked(true);
		click(form, R.id.btn_register_send);
		// Only the server's answer to the wrong code comes later, so this toast is awaited.
		AppHarness.awaitToast("验证码错误");
		type(form, R.id.edt_register_vercode, code);
		click(form, R.id.btn_register_send);
		started(form, RegistOK.class);
	}

	@Test
	public void theSessionIsKeyedByPhaseAndARefusedLoginCanBeRetried() throws Exception {
		String email = account(23);
		ChatSession s = new ChatSession();
		// keyInfo starts null and each phase replaces it: the verification code after registering,
		// the e-mail after a refused login, and the server object's password after a good one.
		assertEquals(null, s.getServer().keyInfo);
		assertEquals(ResultCode.SUCCESS, s.getUserIdFromName(email));
		String code = AppHarness.server().getVerificationCode(email);
		// A wrong code that can never match: 000000 is used when the real code is 999999.
		assertEquals(ResultCode.VERIFY_CODE_ERROR, s.createEncryptedGroup(email, "999999".equals(code) ? "000000" : "999999",
				PASSWORD, "hint", "", "ACT"));
		assertEquals(ResultCode.SUCCESS, s.createEncryptedGroup(email, code, PASSWORD, "hint", "", "ACT"));
		assertEquals(code, s.getServer().keyInfo.getKey());

		// The name look-up is repeated to start the login phase on the same session after
		// registering.
		assertEquals(ResultCode.SUCCESS, s.getUserIdFromName(email));
		assertEquals(ResultCode.WRONG_CREDENTIALS, s.loginWithPassword(email, "password0", "", "phone", false));
		assertEquals(email, s.getServer().keyInfo.getKey());
		assertEquals(ResultCode.SUCCESS, s.loginWithPassword(email, PASSWORD, "", "phone", false));
		assertEquals(s.getServer().password, s.getServer().keyInfo.getKey());
		assertEquals(ResultCode.SUCCESS, s.getCoinInfo());
	}
}
