/*
 * Robolectric tests that run the personal drive screen against a live session from AppHarness,
 * with a new account for each test. Each test first sets up server state directly, making folders
 * through CloudFileOps and uploading through the session's own upload task. It then opens
 * MainActivity, waits for the drive list to load, and acts through clicks, dialogs, popups and the
 * intents the activity starts. The checks cover both the rows shown and what the server lists
 * afterwards. Static app state is reset before each test so an earlier test's account, folders or
 * download records cannot satisfy a later test's waits.
 */
package com.example.zerocloud.jobs;

import static com.example.zerocloud.AppHarness.click;
import static com.example.zerocloud.AppHarness.dialogView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zerocloud.AppHarness;
import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.cache2.CloudFileOps;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.transfer.FileTask;
import com.example.zerocloud.ui.MoveFileDialog;
import com.example.zerocloud.ui.SearchActivity;
import com.example.zerocloud.ui.SettingActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal drive (MainActivity's first tab) as a person uses it after logging in, against the
 * replacement server: each test signs up a fresh account, logs in through the façade as the login
 * chain does, and opens MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveJobsTest {
	/**
	 * Counts tests run in this process, giving each test a distinct email, password and upload
	 * directory.
	 */
	private static int accounts;
	private ChatSession session;
	private CloudFileOps ops;
	private Activity main;

	/**
	 * The order matters: the service must be started before sign-up, and the login and
	 * pending-request load must succeed before any folder or file call uses the session.
	 */
	@Before
	public void logIn() throws Exception {
		session = AppHarness.startService();
		String email = "drive-" + (++accounts) + "@example.com";
		AppHarness.signUp(session, email, "secret" + accounts);
		AppHarness.logIn(session, email, "secret" + accounts);
		// the last step of the login chain (LoadStatusTask) before MainActivity opens
		assertEquals(ResultCode.SUCCESS, session.loadPendingRequests());
		// One CloudFileOps wraps this test's session for every server-side change the helpers
		// make.
		ops = new CloudFileOps(session);
		// openDrive waits for this to become non-null, so a value left by an earlier test would
		// let that wait pass before this test's root is loaded.
		Fragment_list.currentItem = null;
		// The download test waits for this list to be empty; records left over from another test
		// would stall or mislead that wait.
		ChatCache.downloadRecords.clear();
		SearchActivity.instance7 = null;
		newTransferAdapters();
	}

	/**
	 * The transfer adapters live as long as the process (UILApplication makes each once) and keep
	 * the account and folders of the test that made them: their loops are stopped and the
	 * adapters dropped, so that this test's MainActivity makes its own, as a fresh start does.
	 */
	private static void newTransferAdapters() throws Exception {
		// Clearing the flag and pausing 200 ms lets loops that read ChatCache.running see false
		// before it is set back to true for the next adapters.
		ChatCache.running = false;
		Thread.sleep(200);
		ChatCache.running = true;
		for (String name : new String[] { "fileAdapter", "downloadAdapter" }) {
			// The fields are private statics, so reflection with setAccessible is needed, and
			// set(null, null) writes the class's own value.
			Field field = UILApplication.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	// ------------------------------------------------------------------ helpers

	/** The drive's root as the app loads it (folders, then files). */
	private Folder root() {
		// A Folder built from the session alone is the root; both loads must succeed before its
		// subFolders and files lists are read.
		Folder root = new Folder(session);
		assertEquals(ResultCode.SUCCESS, root.loadSubFolders());
		assertEquals(ResultCode.SUCCESS, root.loadFiles());
		return root;
	}

	private Folder mkdir(Folder parent, String name) throws Exception {
		// The folder is built without a session. The tests later read its fileId (see the move
		// test), so createFolder is relied on to fill it.
		Folder folder = new Folder();
		folder.name = name;
		assertEquals(ResultCode.SUCCESS, ops.createFolder(parent, folder));
		return folder;
	}

	/** Uploads through the app's own upload path, as adapter/TransferAdapter.runTransfer calls it. */
	private byte[] upload(Folder folder, String name, int size) throws Exception {
		byte[] bytes = new byte[size];
		// Seeding with the size makes the content repeatable, so two uploads of the same size
		// carry identical bytes.
		new Random(size).nextBytes(bytes);
		// One directory per account number keeps local copies from different tests apart.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up" + accounts);
		dir.mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), bytes);
		// The task is awaited and its result checked, so the file exists on the server before the
		// caller continues.
		FileTask task = session.getEventHandler().newServerListTask(file.getPath(), folder, null);
		task.await();
		assertEquals(ResultCode.SUCCESS, task.result);
		return bytes;
	}

	private Fragment_list openDrive() {
		// setup() takes the activity through create, start and resume, which starts its own
		// loading of the root.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHarness.await("the drive's root", () -> Fragment_list.currentItem != null);
		return Fragment_list.instance;
	}

	/** The names of the rows the drive's list shows. */
	private static List<String> names(List items) {
		List<String> names = new ArrayList<>();
		for (Object item : items) {
			// Every displayed item is cast to FileItem; any other type would throw
			// ClassCastException here.
			names.add(((FileItem) item).name);
		}
		return names;
	}

	private static void awaitRows(Fragment_list list, String... rows) {
		// Exact list equality, so both the names and their order must match.
		AppHarness.await("rows " + Arrays.toString(rows), () -> names(list.getDisplayItems()).equals(Arrays.asList(rows)));
	}

	/** The rows in any order (items made within one second have the same time). */
	private static void awaitRowSet(Fragment_list list, String... rows) {
		// The size check stops extra rows from passing. For example, the rows Old, a.bin and
		// keep.txt pass in any order, but not alongside a fourth row.
		AppHarness.await("rows " + Arrays.toString(rows), () -> list.getDisplayItems().size() == rows.length
				&& names(list.getDisplayItems()).containsAll(Arrays.asList(rows)));
	}

	private static int index(Fragment_list list, String name) {
		// Returns -1 for a missing name, which tapRow turns into position 0, the header.
		return names(list.getDisplayItems()).indexOf(name);
	}

	private ListView fileList() {
		return main.findViewById(R.id.fragmentpan_listview);
	}

	/** A tap on the row at index (the list's pull-to-refresh header is row 0). */
	private void tapRow(int index) {
		// Adapter position is index + 1 because of the header, so index 0 taps position 1.
		fileList().performItemClick(null, index + 1, index + 1);
		// The condition always holds, so this await returns at its first check instead of waiting
		// for any state.
		AppHarness.await("tap", () -> true);
	}

	/** The view of the row at index, as the list shows it. */
	private View row(int index) {
		// Passing null as convertView makes the adapter build a new view on every call.
		return fileList().getAdapter().getView(index + 1, null, fileList());
	}

	/** The names the server lists in a folder, decrypted as the app does. */
	private static List<String> serverNames(Folder folder) {
		assertEquals(ResultCode.SUCCESS, folder.loadSubFolders());
		assertEquals(ResultCode.SUCCESS, folder.loadFiles());
		List<String> names = new ArrayList<>();
		// Subfolders come first and files after, which is the order the server-side assertions
		// expect.
		for (Object f : folder.subFolders) {
			names.add(((Folder) f).name);
		}
		for (Object f : folder.files) {
			names.add(((FileEntry) f).name);
		}
		return names;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void j17BrowseOpensFoldersGoesBackUpAndPullToRefreshReloads() throws Exception {
		Folder alpha = mkdir(root(), "Alpha");
		mkdir(alpha, "Beta");
		// a phone in touch mode, as a person holds it
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Fragment_list list = openDrive();
		awaitRows(list, "Alpha");

		tapRow(0);
		awaitRows(list, "Beta");
		tapRow(0);
		// An empty list alone cannot tell an opened Beta from an unloaded one, so the folder name
		// is checked as well.
		AppHarness.await("Beta open", () -> "Beta".equals(list.currentFolder.name) && list.getDisplayItems().isEmpty());

		// the path bar leads back up to Alpha, the back key up to the root
		click(crumb("Alpha"));
		awaitRows(list, "Beta");
		assertEquals("Alpha", list.currentFolder.name);
		back(list);
		awaitRows(list, "Alpha");

		// a folder made elsewhere appears after a pull on the list
		mkdir(root(), "Gamma");
		ListView view = fileList();
		// A synthetic downward drag: down at y=10, eight moves 50 px apart and 10 ms apart
		// reaching y=410, then up at y=410, a 400 px pull.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 10 + i * 50, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 410, 0));
		AppHarness.await("the refreshed root", () -> names(list.getDisplayItems()).containsAll(Arrays.asList("Alpha", "Gamma")));
	}

	@Test
	public void j18QuotaShownInTheSettingsOpenedFromTheDrive() throws Exception {
		upload(root(), "notes.txt", 3000);
		openDrive();
		// The quota arrives asynchronously after the drive opens; coinCount must then include at
		// least the 3000 uploaded bytes.
		AppHarness.await("the quota", () -> session.coinLimit != 0);
		assertTrue(session.coinCount >= 3000);

		click(main.findViewById(R.id.fragmentpan_head));
		// Robolectric only records the intent the header click starts, so SettingActivity is built
		// from that intent here.
		Intent next = shadowOf(main).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
		TextView space = settings.findViewById(R.id.setting_space);
		// 10L << 30 is 10,737,418,240 bytes; the expected text is that formatted limit, a slash,
		// then the formatted used size.
		assertEquals(ByteFormatter.formatSize(10L << 30) + "/" + ByteFormatter.formatSize(session.coinCount),
				space.getText().toString());
	}

	@Test
	public void j19SortByNameAndByTime() throws Exception {
		Folder root = root();
		mkdir(root, "alpha");
		upload(root, "apple.txt", 10);
		// The pause puts Beta and Zeta.txt at least one second after alpha and apple.txt, so the
		// newest-first order is fixed.
		Thread.sleep(1100);
		mkdir(root, "Beta");
		upload(root, "Zeta.txt", 10);
		Fragment_list list = openDrive();
		// newest first, folders before files
		awaitRows(list, "Beta", "alpha", "Zeta.txt", "apple.txt");

		click(main.findViewById(R.id.fragmentpan_sort));
		// The sort button shows a popup whose content is a ListView of sort options.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) popup.getContentView();
		// Option 1 is the name sort, option 0 the time sort.
		assertEquals("名称排序", options.getAdapter().getItem(1));
		options.performItemClick(null, 1, 1);
		// by name, whatever the case
		awaitRows(list, "alpha", "Beta", "apple.txt", "Zeta.txt");
		assertFalse(popup.isShowing());

		click(main.findViewById(R.id.fragmentpan_sort));
		// The assertion reads the ListView taken from the first popup, so this relies on the same
		// options view being shown again.
		assertEquals("时间排序", options.getAdapter().getItem(0));
		options.performItemClick(null, 0, 0);
		awaitRows(list, "Beta", "alpha", "Zeta.txt", "apple.txt");
	}

	@Test
	public void j20CreateFolderAndAnEmptyNameIsRefused() throws Exception {
		Fragment_list list = openDrive();
		click(main.findViewById(R.id.fragmentpan_pkg));
		EditText name = (EditText) dialogView(R.id.dialog_newpkg_et);
		// The dialog opens with a default name already filled in.
		assertEquals("新建文件夹", name.getText().toString());

		click(dialogView(R.id.dialog_newpkg_clear));
		click(dialogView(R.id.dialog_newpkg_ok));
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		// After the empty-name toast the dialog is still showing, so the name can be corrected
		// without reopening it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		name.setText("Photos");
		click(dialogView(R.id.dialog_newpkg_ok));
		awaitRows(list, "Photos");
		// The server check goes through a fresh root Folder, independent of what the list
		// displays.
		assertEquals(Arrays.asList("Photos"), serverNames(new Folder(session)));
	}

	@Test
	public void j21RenameAFileAndAFolder() throws Exception {
		Folder root = root();
		mkdir(root, "Docs");
		upload(root, "report.txt", 100);
		Fragment_list list = openDrive();
		awaitRows(list, "Docs", "report.txt");

		// Row 1 is report.txt because folders are listed before files.
		click(row(1).findViewById(R.id.item_rename));
		EditText name = (EditText) dialogView(R.id.dialog_rename_et);
		// The edit field shows the name without its extension, and the saved name gets .txt back.
		assertEquals("report", name.getText().toString());
		name.setText("summary");
		click(dialogView(R.id.dialog_rename_ok));
		awaitRows(list, "Docs", "summary.txt");

		click(row(0).findViewById(R.id.item_rename));
		((EditText) dialogView(R.id.dialog_rename_et)).setText("Papers");
		click(dialogView(R.id.dialog_rename_ok));
		awaitRows(list, "Papers", "summary.txt");
		// Both renames must reach the server, not just the displayed rows.
		assertEquals(Arrays.asList("Papers", "summary.txt"), serverNames(new Folder(session)));
	}

	@Test
	public void j22DeleteSeveralFilesAndFoldersThroughTheBatchMenu() throws Exception {
		Folder root = root();
		Folder old = mkdir(root, "Old");
		mkdir(old, "Inner");
		upload(old, "inside.bin", 300);
		upload(root, "a.bin", 500);
		upload(root, "keep.txt", 20);
		Fragment_list list = openDrive();
		awaitRowSet(list, "Old", "a.bin", "keep.txt");

		// After this button, row taps select items instead of opening them.
		click(main.findViewById(R.id.fragmentpan_ckmore));
		tapRow(index(list, "Old"));
		tapRow(index(list, "a.bin"));
		PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// In the selection popup, pop_down_l3 leads to deletion and pop_down_l2 to moving.
		click(actions.getContentView().findViewById(R.id.pop_down_l3));
		click(dialogView(R.id.dialog_delete_ok));
		awaitRows(list, "keep.txt");
		// Only the root is listed here, so Old and a.bin must be gone from it.
		assertEquals(Arrays.asList("keep.txt"), serverNames(new Folder(session)));
	}

	@Test
	public void j23MoveAFolderFromItsRowAndAFileThroughTheBatchMenu() throws Exception {
		Folder root = root();
		Folder target = mkdir(root, "Target");
		mkdir(root, "Moving");
		upload(root, "m.txt", 40);
		upload(root, "stay.txt", 40);
		Fragment_list list = openDrive();
		awaitRowSet(list, "Moving", "Target", "m.txt", "stay.txt");

		click(row(index(list, "Moving")).findViewById(R.id.item_move));
		// The row's move button starts MoveFileDialog, which is built from the recorded intent.
		MoveFileDialog picker = Robolectric.buildActivity(MoveFileDialog.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView folders = picker.findViewById(R.id.listview3);
		// the folder being moved is not offered as a target
		assertEquals(1, folders.getAdapter().getCount());
		moveInto(picker, 0);
		awaitRowSet(list, "Target", "m.txt", "stay.txt");

		click(main.findViewById(R.id.fragmentpan_ckmore));
		tapRow(index(list, "m.txt"));
		PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(actions.getContentView().findViewById(R.id.pop_down_l2));
		picker = Robolectric.buildActivity(MoveFileDialog.class, shadowOf(main).getNextStartedActivity()).setup().get();
		moveInto(picker, 0);
		awaitRowSet(list, "Target", "stay.txt");

		// A Folder carrying only Target's fileId is enough to list Target's contents on the
		// server.
		Folder moved = new Folder();
		moved.fileId = target.fileId;
		assertEquals(Arrays.asList("Moving", "m.txt"), serverNames(moved));
		assertEquals(Arrays.asList("Target", "stay.txt"), serverNames(new Folder(session)));
	}

	/** Opens the picker's folder at row and confirms it as the destination. */
	private static void moveInto(MoveFileDialog picker, int row) {
		ListView folders = picker.findViewById(R.id.listview3);
		// The adapter is captured so that its replacement shows the picker has opened the tapped
		// folder.
		Object shown = folders.getAdapter();
		folders.performItemClick(null, row, row);
		AppHarness.await("the folder opened in the picker", () -> folders.getAdapter() != shown);
		// OK is pressed only after the folder has opened, so that folder is the one confirmed as
		// the destination.
		click(picker.findViewById(R.id.dialog_movefilepath_ok));
	}

	@Test
	public void j24DownloadAFileWithProgressInTheTransferList() throws Exception {
		// 3 * 1024 * 1024 + 123 is 3,145,851 bytes.
		byte[] bytes = upload(root(), "photo.jpg", 3 * 1024 * 1024 + 123);
		byte[] shortOne = upload(root(), "ab", 10);
		mkdir(root(), "Album");
		Fragment_list list = openDrive();
		awaitRowSet(list, "Album", "ab", "photo.jpg");
		// The entry is taken from the row before the download, and its progress fields are read
		// later.
		FileEntry entry = ((FileItem) list.getDisplayItems().get(index(list, "photo.jpg"))).entry;

		// a folder's row refuses
		click(row(index(list, "Album")).findViewById(R.id.item_down));
		assertTrue(ShadowToast.showedToast("暂不支持文件夹下载！"));
		click(row(index(list, "photo.jpg")).findViewById(R.id.item_down));
		// Starting a download switches the pager to page 2.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		// Downloads land under appDataDir, then the server serial, then personDown, keeping the
		// file's name.
		File saved = new File(UILApplication.appDataDir + "/" + session.getServer().serial + "/personDown/photo.jpg");
		// Both conditions are needed: the file can exist before the transfer has finished and its
		// record is removed.
		AppHarness.await("the download", () -> saved.exists() && ChatCache.downloadRecords.isEmpty());
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
		// the transfer list's row: its progress text (updated each second) and bar reach the size
		String size = ByteFormatter.formatSize(bytes.length);
		// getParentPath holds the progress text, which reads the formatted size twice, joined by a
		// slash, once the download has finished.
		AppHarness.await("the last progress", () -> (size + "/" + size).equals(entry.getParentPath()));
		// getLimit reaching 100 means the bar is full.
		AppHarness.await("full progress", () -> entry.getLimit() == 100);

		// a name shorter than three characters
		click(row(index(list, "ab")).findViewById(R.id.item_down));
		File savedShort = new File(saved.getParent(), "ab");
		AppHarness.await("the short name's download", () -> savedShort.exists() && ChatCache.downloadRecords.isEmpty());
		assertArrayEquals(shortOne, Files.readAllBytes(savedShort.toPath()));
	}

	@Test
	public void j25OpenADownloadedFile() throws Exception {
		Folder root = root();
		upload(root, "readme.txt", 50);
		// The root is loaded again so its files list includes the upload and its server fileId.
		FileEntry uploaded = (FileEntry) root().files.get(0);
		// what an earlier download left: the file in personDown and its record
		File saved = new File(UILApplication.appDataDir + "/" + session.getServer().serial + "/personDown/readme.txt");
		saved.getParentFile().mkdirs();
		// The local copy is 50 zero bytes, not the uploaded content; the tap is expected to go by
		// the database record.
		Files.write(saved.toPath(), new byte[50]);
		// The record ties this server serial and the uploaded fileId to the local path.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertNetFile(session.getServer().serial, 0L,
				uploaded.fileId, saved.getPath());

		Fragment_list list = openDrive();
		awaitRows(list, "readme.txt");
		tapRow(0);
		// The tap is expected to start a view intent instead of a download.
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(saved.getPath(), view.getData().getPath());
		// The MIME type follows from the .txt extension.
		assertEquals("text/plain", view.getType());
	}

	@Test
	public void j26SearchTheDriveAndOpenAFolderFromTheResults() throws Exception {
		Folder root = root();
		Folder music = mkdir(root, "Music");
		mkdir(music, "Jazz");
		mkdir(root, "Video");
		upload(root, "musicnotes.txt", 10);
		openDrive();

		click(main.findViewById(R.id.fragmentpan_search));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		EditText text = search.findViewById(R.id.etSearch);
		// The search text is upper case, yet it matches both Music and musicnotes.txt, so matching
		// ignores case.
		text.setText("MUS");
		// Pressing Enter in the field runs the search.
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView results = search.findViewById(R.id.mListView);
		// The file is listed before the folder. Search rows have no header, so positions equal
		// indexes.
		assertEquals(Arrays.asList("musicnotes.txt", "Music"), shown(results));

		// Position 1 is the Music folder.
		results.performItemClick(null, 1, 1);
		AppHarness.await("Music opened", () -> shown(results).equals(Arrays.asList("Jazz")));
	}

	@Test
	public void j27NoNetworkBannerOpensTheWifiPicker() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be restored later in this test.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// A null active network makes the activity see no connection when it is built.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The controller is kept so the activity can be paused and resumed later.
		ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
		main = page.get();
		View banner = main.findViewById(R.id.hasNetwork);
		assertEquals(View.VISIBLE, banner.getVisibility());
		click(banner);
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(main).getNextStartedActivity().getAction());

		// back from the picker with a network, the banner is gone
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// The banner is rechecked when the activity resumes, as the assertion after pause and
		// resume requires.
		page.pause().resume();
		assertEquals(View.GONE, banner.getVisibility());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void pathBarDropsTheItemsAfterTheTappedOneAndBackAtTheRootAsksForASecondPress() throws Exception {
		Folder a = mkdir(root(), "A");
		Folder b = mkdir(a, "B");
		mkdir(b, "C");
		Fragment_list list = openDrive();
		awaitRows(list, "A");
		tapRow(0);
		awaitRows(list, "B");
		tapRow(0);
		awaitRows(list, "C");
		tapRow(0);
		AppHarness.await("C open", () -> "C".equals(list.currentFolder.name) && list.getDisplayItems().isEmpty());
		ViewGroup crumbs = main.findViewById(R.id.file2_framelayout);
		// Inside C the path bar holds A, B and C; the root has no item.
		assertEquals(3, crumbs.getChildCount());

		click(crumb("A"));
		awaitRows(list, "B");
		// Tapping A drops B and C from the path bar.
		assertEquals(1, crumbs.getChildCount());

		back(list);
		awaitRows(list, "A");
		assertEquals(0, crumbs.getChildCount());
		// At the root, the first back press only shows a toast; the second moves the task to the
		// back.
		back(list);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		back(list);
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void newFolderNamesAFreeDefaultRefusesATakenNameAndShowsTheServersRefusal() throws Exception {
		Folder root = root();
		mkdir(root, "新建文件夹");
		Folder doomed = mkdir(root, "Doomed");
		Fragment_list list = openDrive();
		awaitRowSet(list, "新建文件夹", "Doomed");

		click(main.findViewById(R.id.fragmentpan_pkg));
		EditText name = (EditText) dialogView(R.id.dialog_newpkg_et);
		// The plain default name is already taken, so the dialog offers it with a (1) suffix.
		assertEquals("新建文件夹 (1)", name.getText().toString());
		name.setText("Doomed");
		click(dialogView(R.id.dialog_newpkg_ok));
		// A name already in the current folder is refused with a toast.
		assertEquals("文件夹已存在", ShadowToast.getTextOfLatestToast());
		click(dialogView(R.id.dialog_newpkg_cancel));

		// inside Doomed, which another device deletes, the server refuses the new folder
		tapRow(index(list, "Doomed"));
		AppHarness.await("Doomed open", () -> "Doomed".equals(list.currentFolder.name) && list.getDisplayItems().isEmpty());
		// Doomed is deleted on the server while the list still shows it as open.
		ops.deleteFolder(doomed);
		click(main.findViewById(R.id.fragmentpan_pkg));
		// The dialog's default name is accepted as it is; the server's refusal comes back as
		// ResultCode.ERROR in a toast.
		click(dialogView(R.id.dialog_newpkg_ok));
		AppHarness.awaitToast(ResultCode.ERROR.toString());
		// After the refusal, no row is added to the list.
		assertTrue(list.getDisplayItems().isEmpty());
		assertEquals(Arrays.asList("新建文件夹"), serverNames(new Folder(session)));
	}

	@Test
	public void aFolderMoveTheServerRefusesLeavesTheFolderWhereItWas() throws Exception {
		Folder root = root();
		Folder target = mkdir(root, "Target");
		mkdir(root, "Moving");
		Fragment_list list = openDrive();
		awaitRowSet(list, "Moving", "Target");

		click(row(index(list, "Moving")).findViewById(R.id.item_move));
		MoveFileDialog picker = Robolectric.buildActivity(MoveFileDialog.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// another device deletes the target before OK is pressed
		ListView folders = picker.findViewById(R.id.listview3);
		Object shown = folders.getAdapter();
		folders.performItemClick(null, 0, 0);
		AppHarness.await("Target opened in the picker", () -> folders.getAdapter() != shown);
		// Target is deleted after it is opened in the picker but before OK, so the move fails on
		// the server.
		ops.deleteFolder(target);
		click(picker.findViewById(R.id.dialog_movefilepath_ok));
		AppHarness.awaitToast(ResultCode.ERROR.toString());

		// the list as drawn again (here by the sort) still holds the folder
		click(main.findViewById(R.id.fragmentpan_sort));
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, 0, 0);
		// The list is redrawn from its local items, which still hold Moving.
		awaitRowSet(list, "Moving", "Target");
		// On the server, Target is gone and Moving is still in the root.
		assertEquals(Arrays.asList("Moving"), serverNames(new Folder(session)));
	}

	/**
	 * Finds a path bar item by the FileItem stored in its tag.
	 */
	private View crumb(String name) {
		ViewGroup crumbs = main.findViewById(R.id.file2_framelayout);
		for (int i = 0; i < crumbs.getChildCount(); i++) {
			if (name.equals(((FileItem) crumbs.getChildAt(i).getTag()).name)) {
				return crumbs.getChildAt(i);
			}
		}
		// Fails the test with the name when no item matches.
		throw new AssertionError("no path bar item " + name);
	}

	private static void back(Fragment_list list) {
		// Both key down and key up are sent, as a real back press would deliver them.
		list.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHarness.await("back", () -> true);
	}

	/** The names the rows of a search result list show. */
	private static List<String> shown(ListView list) {
		List<String> names = new ArrayList<>();
		// Each row is built through the adapter and its label is read from ckmore_item_tv.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.ckmore_item_tv)).getText().toString());
		}
		return names;
	}
}
