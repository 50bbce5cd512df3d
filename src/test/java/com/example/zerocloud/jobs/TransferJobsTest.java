/*
 * Exercises picking local files, choosing a cloud folder, uploading, the transfer tabs and
 * downloading back, all through MainActivity's pages. A MediaProvider registered under the media
 * authority answers the app's media queries from an in-memory list of files written to
 * Robolectric's external storage. Each test mounts storage, clears those rows, signs up a fresh
 * account and loads its pending requests. Transfers run on background threads, so tests wait with
 * AppHarness.await, or with awaitOffMain when the main looper must not run. The last two tests
 * call ChunkPlan and the session's tasks directly to check how files are split and how a failed
 * write ends.
 */
package com.example.zerocloud.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zerocloud.AppHarness;
import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.bean.GroupItem;
import com.example.zerocloud.bean.UploadItem;
import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.core.buffer.ChunkPlan;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.Fragment_translate;
import com.example.zerocloud.fragment.Fragment_upload;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.transfer.FileTask;
import com.example.zerocloud.transfer.UploadTask;
import com.example.zerocloud.ui.ChoicePathActivity;
import com.example.zerocloud.ui.ShowImageActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Jobs J28 to J31: pick local files, choose the cloud folder, upload, and the
 * transfer lists, on MainActivity's upload and transfer tabs against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

	/** The media store as the app's loaders query it: rows of (path, MIME type) per table. */
	public static class MediaProvider extends AppHarness.MediaStoreProvider {
		/**
		 * Static so that the provider instance Robolectric creates sees the rows the test adds;
		 * logIn clears it before each test. Each row holds the table, the absolute path and the
		 * MIME type.
		 */
		static final List<String[]> rows = new ArrayList<>();

		/**
		 * Writes the file under external storage and registers it. For example, add("images",
		 * "DCIM/Camera/a.jpg", ...) stores the row (images, <storage>/DCIM/Camera/a.jpg,
		 * image/jpeg).
		 */
		static File add(String table, String relativePath, String mime, byte[] content) throws IOException {
			File f = new File(Environment.getExternalStorageDirectory(), relativePath);
			f.getParentFile().mkdirs();
			write(f, content);
			rows.add(new String[] { table, f.getPath(), mime });
			return f;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// content://media/external/{images/media, audio/media, video/media, file}
			String table = uri.getPathSegments().get(1);
			MatrixCursor c = new MatrixCursor(new String[] { "_data", "mime_type" });
			for (String[] row : rows) {
				// The selection text is ignored and the args are taken as the MIME types to
				// accept; null args match every row of the table. Projection and sort are ignored
				// too, so rows come back in insertion order with both columns.
				if (row[0].equals(table) && (args == null || Arrays.asList(args).contains(row[2]))) {
					c.addRow(new Object[] { row[1], row[2] });
				}
			}
			return c;
		}
	}

	private static int accounts;
	private ChatSession session;

	static void write(File f, byte[] content) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(content);
		}
	}

	@Before
	public void logIn() throws Exception {
		// Set before any app code checks the storage state, so that code finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaProvider.rows.clear();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		session = AppHarness.startService();
		// The password is built from the same counter value, so logIn repeats what signUp set.
		String email = "upload-" + (++accounts) + "@example.com";
		AppHarness.signUp(session, email, "secret-" + accounts);
		AppHarness.logIn(session, email, "secret-" + accounts);
		// the last step of the login chain (LoadStatusTask) loads the group list that tab 3 shows
		assertEquals(ResultCode.SUCCESS, session.loadPendingRequests());
	}

	/**
	 * Pager pages are found by the tag android:switcher:<pager id>:<index>; the result is null if
	 * that page was never created.
	 */
	private static Fragment page(FragmentActivity activity, int index) {
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
	}

	/**
	 * Each row view is built straight from the adapter, so this needs no layout and also reads
	 * rows that would be off screen.
	 */
	private static List<String> rows(ListView list, int label) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(label)).getText().toString());
		}
		return names;
	}

	private static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Fragment_list keeps static state. The check also requires its instance to be attached to
		// this activity, so state left by an earlier test does not count as loaded.
		AppHarness.await("the drive's root", () -> Fragment_list.currentItem != null && Fragment_list.instance.getActivity() == main);
		return main;
	}

	/** Waits on the transfer threads alone: the main looper is not turned, so no finished row is removed. */
	private static void awaitOffMain(String what, BooleanSupplier condition) throws InterruptedException {
		// Gives up after 30 seconds, polling every 10 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private static List<String> sorted(List<String> names) {
		Collections.sort(names);
		return names;
	}

	/** Ticks the first listed file on the upload tab's document list and presses upload. */
	private static void uploadFirstDocument(MainActivity main) {
		main.findViewById(R.id.mf_upload).performClick();
		View upload = page(main, 1).getView();
		upload.findViewById(R.id.fl2).performClick();
		ListView list = upload.findViewById(R.id.listview);
		// The first row's checkbox ticks that file, and upload_btn then queues the ticked files in
		// ChatCache.uploadQueue.
		list.getAdapter().getView(0, null, list).findViewById(R.id.upload_item_check).performClick();
		upload.findViewById(R.id.upload_btn).performClick();
	}

	private static Folder listedFolder(ChatSession session, String name) {
		Folder root = new Folder(session);
		// The root's subfolders are loaded, then only the named folder's files.
		assertEquals(ResultCode.SUCCESS, root.loadSubFolders());
		for (Object f : root.subFolders) {
			if (((Folder) f).name.equals(name)) {
				assertEquals(ResultCode.SUCCESS, ((Folder) f).loadFiles());
				return (Folder) f;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** J29: the picker opened from the upload tab, a new folder made there and chosen. */
	private static void chooseNewFolder(MainActivity main, String name) {
		main.findViewById(R.id.mf_upload).performClick();
		page(main, 1).getView().findViewById(R.id.upload_selete).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ChoicePathActivity.class.getName(), next.getComponent().getClassName());
		ChoicePathActivity picker = Robolectric.buildActivity(ChoicePathActivity.class, next).setup().get();
		ListView folders = picker.findViewById(R.id.listview3);
		AppHarness.await("the cloud root", () -> folders.getAdapter() != null);

		picker.findViewById(R.id.upload_path_new).performClick();
		// Idling the main looper lets the new-folder dialog show before getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.dialog_newpkg_et)).setText(name);
		dialog.findViewById(R.id.dialog_newpkg_ok).performClick();
		AppHarness.await("the new folder listed", () -> rows(folders, R.id.item3_tv).contains(name));
		int at = rows(folders, R.id.item3_tv).indexOf(name);
		// Opening the new folder lists its contents; it is empty, so a count of 0 shows the move
		// happened.
		folders.performItemClick(null, at, at);
		AppHarness.await("the new folder opened", () -> folders.getAdapter().getCount() == 0);
		// OK stores the choice in ChoicePathActivity.selectedPath and closes the picker.
		picker.findViewById(R.id.upload_path_ok).performClick();
		assertTrue(picker.isFinishing());
	}

	/**
	 * Fills each media table plus the account's personDown and groupDown folders, then checks that
	 * every source button on the upload page lists just its own files, and that a picked picture
	 * is queued and uploaded.
	 */
	@Test
	public void j28PicksLocalFilesByKind() throws Exception {
		MediaProvider.add("images", "DCIM/Camera/a.jpg", "image/jpeg", new byte[] { 1 });
		MediaProvider.add("images", "DCIM/Camera/b.png", "image/png", new byte[] { 2 });
		MediaProvider.add("file", "Documents/report.pdf", "application/pdf", new byte[] { 3 });
		MediaProvider.add("audio", "Music/song.mp3", "audio/mpeg", new byte[] { 4 });
		MediaProvider.add("video", "Movies/clip.mp4", "video/mp4", new byte[] { 5 });
		// The local folders sit under appDataDir/<serial>, so each account has its own.
		String userDir = UILApplication.appDataDir + "/" + session.getServer().serial;
		write(new File(userDir + "/personDown/mine.txt"), new byte[] { 6 });
		write(new File(userDir + "/groupDown/shared.txt"), new byte[] { 7 });

		MainActivity main = openMain();
		main.findViewById(R.id.mf_upload).performClick();
		View upload = page(main, 1).getView();
		ListView list = upload.findViewById(R.id.listview);
		GridView grid = upload.findViewById(R.id.gridview);

		upload.findViewById(R.id.fl1).performClick();
		// Both images sit in DCIM/Camera, so the grid groups them into one entry named Camera with
		// a count of 2.
		AppHarness.await("the picture folders", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		GroupItem camera = (GroupItem) grid.getAdapter().getItem(0);
		assertEquals("Camera", camera.getName());
		assertEquals(2, camera.getCount());
		grid.performItemClick(null, 0, 0);
		Intent pictures = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), pictures.getComponent().getClassName());
		ActivityController<ShowImageActivity> shown = Robolectric.buildActivity(ShowImageActivity.class, pictures).setup();
		((GridView) shown.get().findViewById(R.id.child_grid)).performItemClick(null, 1, 1);
		shown.get().findViewById(R.id.bt_uploading).performClick();
		assertTrue(shown.get().isFinishing());
		shown.destroy();
		assertEquals(1, ChatCache.uploadQueue.size());
		assertEquals("b.png", new File(((UploadItem) ChatCache.uploadQueue.get(0)).getPath()).getName());
		// The queue empties once the upload thread has taken and finished the item.
		AppHarness.await("the picture's upload", () -> ChatCache.uploadQueue.isEmpty());

		upload.findViewById(R.id.fl2).performClick();
		// fl2, fl3 and fl4 show the document, audio and video rows, one file each.
		assertEquals(Arrays.asList("report.pdf"), rows(list, R.id.upload_item_tv));
		upload.findViewById(R.id.fl3).performClick();
		assertEquals(Arrays.asList("song.mp3"), rows(list, R.id.upload_item_tv));
		upload.findViewById(R.id.fl4).performClick();
		assertEquals(Arrays.asList("clip.mp4"), rows(list, R.id.upload_item_tv));

		upload.findViewById(R.id.fl5).performClick();
		// fl5 opens a popup of sources: item 1 gives personDown, item 2 groupDown and item 0 the
		// storage root, as the lists below show.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView choices = (ListView) popup.getContentView();
		choices.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("mine.txt"), rows(list, R.id.upload_item_tv));
		upload.findViewById(R.id.fl5).performClick();
		choices.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("shared.txt"), rows(list, R.id.upload_item_tv));
		upload.findViewById(R.id.fl5).performClick();
		choices.performItemClick(null, 0, 0);
		// The root lists the top-level folders; opening DCIM steps down to its Camera folder.
		assertTrue(rows(list, R.id.upload_item_tv).containsAll(Arrays.asList("DCIM", "Documents", "Music", "Movies")));
		int dcim = rows(list, R.id.upload_item_tv).indexOf("DCIM");
		list.performItemClick(null, dcim, dcim);
		assertEquals(Arrays.asList("Camera"), rows(list, R.id.upload_item_tv));
	}
	@Test
	public void j29ChoosesTheCloudFolderWithANewFolderMadeThere() throws Exception {
		MainActivity main = openMain();
		chooseNewFolder(main, "Photos");
		assertEquals("Photos", ChoicePathActivity.selectedPath.name);
		assertEquals(ChoicePathActivity.selectedPath.getPath(), Fragment_upload.pathView.getText().toString());
		Folder root = new Folder(session);
		assertEquals(ResultCode.SUCCESS, root.loadSubFolders());
		// The new folder is the root's only subfolder, so index 0 is the one just made.
		assertEquals("Photos", ((Folder) root.subFolders.get(0)).name);
		assertEquals(((Folder) root.subFolders.get(0)).fileId, ChoicePathActivity.selectedPath.fileId);
	}

	@Test
	public void j30UploadsThePickedFileWhichListsWithItsSizeAndDownloadsBackTheSame() throws Exception {
		// 1300 KiB plus 7 bytes, filled with random bytes from seed 30, so the size is not a round
		// number of KiB and the content repeats on every run.
		byte[] content = new byte[1300 * 1024 + 7];
		new Random(30).nextBytes(content);
		MediaProvider.add("file", "Documents/big.pdf", "application/pdf", content);
		MainActivity main = openMain();
		chooseNewFolder(main, "Docs");

		uploadFirstDocument(main);
		assertEquals(1, ChatCache.uploadQueue.size());
		AppHarness.await("the upload", () -> ChatCache.uploadQueue.isEmpty());
		// the tick went with the upload: 上传 again sends nothing
		page(main, 1).getView().findViewById(R.id.upload_btn).performClick();
		// Clicking upload again queues nothing, because the tick was cleared when the first upload
		// was queued.
		assertTrue(ChatCache.uploadQueue.isEmpty());

		Folder docs = listedFolder(session, "Docs");
		assertEquals(1, docs.files.size());
		FileEntry entry = (FileEntry) docs.files.get(0);
		assertEquals("big.pdf", entry.name);
		// The listed entry's uploadTime is expected to equal the byte count of the upload.
		assertEquals(content.length, entry.uploadTime);

		File back = new File(UILApplication.appDataDir, "back.pdf");
		// await blocks until the download task ends; the bytes read back must match the original
		// exactly.
		UploadTask download = session.getEventHandler().newClientTask(entry, back.getPath(), null);
		download.await();
		assertEquals(TaskState.Completed, download.state);
		assertArrayEquals(content, Files.readAllBytes(back.toPath()));
	}

	/**
	 * Holds the upload mid-way to read its progress row, lets a download finish without turning
	 * the main looper, then works the completed tab's open and delete, and the tabs' go-to-file
	 * links.
	 */
	@Test
	public void j31TransferTabsShowEachTransferAndTheCompletedTabOpensAndDeletes() throws Exception {
		byte[] content = new byte[300 * 1024];
		new Random(31).nextBytes(content);
		MediaProvider.add("file", "Documents/a.pdf", "application/pdf", content);
		File personDown = new File(UILApplication.appDataDir + "/" + session.getServer().serial + "/personDown");
		write(new File(personDown, "old.txt"), new byte[] { 1, 2, 3 });
		MainActivity main = openMain();
		ViewPager pager = main.findViewById(R.id.viewpager);
		chooseNewFolder(main, "Inbox");
		String size = ByteFormatter.formatSize(content.length);

		// upload tab: the upload is held at its first encryption (ChatSession.encryptStream is synchronized)
		View transfers;
		// Holding the session's monitor blocks the upload thread, so its row stays at 0.0KB/<size>
		// long enough to be read. Leaving the block lets the upload go on.
		synchronized (session) {
			uploadFirstDocument(main);
			// Starting an upload switches the pager to the transfers page, index 2.
			assertEquals(2, pager.getCurrentItem());
			transfers = page(main, 2).getView();
			ListView uploads = transfers.findViewById(R.id.lv_upload);
			assertEquals(View.VISIBLE, transfers.findViewById(R.id.trans_fl_up).getVisibility());
			AppHarness.await("the upload's progress", () -> rows(uploads, R.id.file_com).equals(Arrays.asList("0.0KB/" + size)));
			assertEquals(Arrays.asList("/a.pdf"), rows(uploads, R.id.file_name));
		}
		AppHarness.await("the upload", () -> ChatCache.uploadQueue.isEmpty());
		// Once the upload is done, the upload list shows its empty text.
		assertEquals(View.VISIBLE, transfers.findViewById(R.id.trans_down_btn).getVisibility());
		assertEquals("当前没有正在上传的文件", ((TextView) transfers.findViewById(R.id.trans_tv)).getText().toString());

		// download tab: the finished download keeps its row until the main looper takes it off
		FileEntry entry = (FileEntry) listedFolder(session, "Inbox").files.get(0);
		// The entry is queued for download; the completed tab later finds it in personDown.
		Fragment_translate.instance.addDownloadTasks(new ArrayList<>(Arrays.asList(entry)));
		assertEquals(View.VISIBLE, transfers.findViewById(R.id.trans_fl_down).getVisibility());
		// The progress text is read from entry.getParentPath() and the percent from getLimit().
		// Polling without idling the main looper keeps the finished row in the adapter long enough
		// to be read.
		awaitOffMain("the download's progress", () -> (size + "/" + size).equals(entry.getParentPath()) && entry.getLimit() == 100);
		ListView downloads = transfers.findViewById(R.id.lv_download);
		View row = downloads.getAdapter().getView(0, null, downloads);
		assertEquals("a.pdf", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
		assertEquals(size + "/" + size, ((TextView) row.findViewById(R.id.file_com)).getText().toString());
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.ProgressBar)).getProgress());
		// AppHarness.await does turn the main looper, so here the finished download's record is
		// removed.
		AppHarness.await("the download", () -> ChatCache.DownloadRecords.isEmpty());

		// completed tab: open a file, delete the selected ones
		transfers.findViewById(R.id.trans_com_iv).performClick();
		ListView completed = transfers.findViewById(R.id.lv_complete);
		// Sorted because the completed tab's order is not fixed. It lists both the new download
		// and the old file already in personDown.
		assertEquals(Arrays.asList("a.pdf", "old.txt"), sorted(rows(completed, R.id.complete_name)));
		assertArrayEquals(content, Files.readAllBytes(new File(personDown, "a.pdf").toPath()));
		int a = rows(completed, R.id.complete_name).indexOf("a.pdf");
		// Opening a completed file starts ACTION_VIEW on its path with the MIME type taken from
		// the file.
		completed.performItemClick(null, a, a);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(new File(personDown, "a.pdf").getPath(), view.getData().getPath());

		// transfer_kmore switches the list to rows with checkboxes. Ticking one shows a popup bar
		// whose delete removes the ticked files from disk and from the list.
		transfers.findViewById(R.id.transfer_kmore).performClick();
		int old = rows(completed, R.id.ckmore_item_tv).indexOf("old.txt");
		completed.getAdapter().getView(old, null, completed).findViewById(R.id.ckmore_item_check).performClick();
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		bar.getContentView().findViewById(R.id.popwin_com_down_del).performClick();
		assertTrue(!new File(personDown, "old.txt").exists());
		assertEquals(Arrays.asList("a.pdf"), rows(completed, R.id.complete_name));

		// "go to file": the upload tab leads to the upload page, the download tab to the drive
		transfers.findViewById(R.id.trans_up_iv).performClick();
		transfers.findViewById(R.id.trans_gotofile).performClick();
		assertEquals(1, pager.getCurrentItem());
		transfers.findViewById(R.id.trans_down_iv).performClick();
		transfers.findViewById(R.id.trans_gotofile).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	/**
	 * For 1 to 3 fragments and lengths 0, 1 and 5 MiB + 3, the file is dealt round-robin by
	 * chunkSize. chunkOffset(i) must then equal the bytes fragment i received, and isFlushable(i)
	 * must hold. A plan rebuilt from the same arguments must read the same chunks back into the
	 * original bytes.
	 */
	@Test
	public void uploadAndDownloadSplitAFileOverItsFragmentsTheSameWay() throws Exception {
		for (int fragments = 1; fragments <= 3; fragments++) {
			for (int length : new int[] { 0, 1, 5 * 1024 * 1024 + 3 }) {
				byte[] file = new byte[length];
				new Random(length).nextBytes(file);
				// FileUploadTask2: chunks dealt round-robin to the fragments
				ChunkPlan up = new ChunkPlan(7, 1, 4, fragments, length);
				ByteArrayOutputStream[] parts = new ByteArrayOutputStream[fragments];
				for (int i = 0; i < fragments; i++) {
					parts[i] = new ByteArrayOutputStream();
				}
				// The loop ends only when pos reaches the length exactly, and never runs for
				// length 0. A chunk that overshot the end would make write throw.
				for (int pos = 0, i = 0; pos != length; i = (i + 1) % fragments) {
					int n = up.chunkSize(i);
					parts[i].write(file, pos, n);
					pos += n;
				}
				long sum = 0;
				for (int i = 0; i < fragments; i++) {
					assertEquals(up.chunkOffset(i), parts[i].size());
					assertTrue(up.isFlushable(i));
					sum += parts[i].size();
				}
				assertEquals(length, sum);
				// SingleFileDownloader: the plan rebuilt from the stored seed and size takes them back in turn
				ChunkPlan down = new ChunkPlan(7, 1, 4, fragments, length);
				ByteArrayInputStream[] stored = new ByteArrayInputStream[fragments];
				for (int i = 0; i < fragments; i++) {
					stored[i] = new ByteArrayInputStream(parts[i].toByteArray());
				}
				byte[] joined = new byte[length];
				for (int pos = 0, i = 0; pos != length; i = (i + 1) % fragments) {
					int n = down.chunkSize(i);
					// A -1 from an exhausted stream counts as 0, which matches only when the plan
					// asks for a zero-length chunk.
					assertEquals(n, stored[i].read(joined, pos, n) == -1 ? 0 : n);
					pos += n;
				}
				assertArrayEquals(file, joined);
			}
		}
		// another seed cuts the same fragments into other chunks
		ChunkPlan a = new ChunkPlan(1, 1, 4, 2, 10 * 1024 * 1024);
		ChunkPlan b = new ChunkPlan(2, 1, 4, 2, 10 * 1024 * 1024);
		assertEquals(a.chunkOffset(1), b.chunkOffset(1));
		List<Integer> sa = new ArrayList<>(), sb = new ArrayList<>();
		for (int k = 0; k < 8; k++) {
			sa.add(a.chunkSize(0));
			sb.add(b.chunkSize(0));
		}
		assertTrue(!sa.equals(sb));
	}

	@Test
	public void aWriteThatFailsRevokesTheUploadsTransaction() throws Exception {
		File local = new File(UILApplication.appDataDir, "lost.bin");
		write(local, new byte[200 * 1024]);
		Folder root = new Folder(session);
		assertEquals(ResultCode.SUCCESS, root.loadSubFolders());
		assertEquals(ResultCode.SUCCESS, root.loadFiles());
		int closed;
		// Binding port 0 yields a free port, which is closed again at once, so later connections
		// to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// The data servers go away once the file record is made, just before the chunks are written
		// (FileUploadTask2 logs "开始拆分文件" there).
		final int port = closed;
		final boolean[] cut = { false };
		// ShadowLog.stream receives the app's Log output. Each write rescans all text so far, and
		// on the first sight of the split message every FileClient is pointed at the closed port,
		// just once.
		ShadowLog.stream = new PrintStream(new ByteArrayOutputStream() {
			@Override
			public synchronized void write(byte[] b, int off, int len) {
				super.write(b, off, len);
				if (!cut[0] && new String(toByteArray(), StandardCharsets.UTF_8).contains("开始拆分文件")) {
					cut[0] = true;
					for (Object c : session.getClients()) {
						((FileClient) c).port = port;
					}
				}
			}
		}, true, "UTF-8");
		FileTask upload;
		try {
			upload = session.getEventHandler().newServerListTask(local.getPath(), root, null);
			upload.await();
		} finally {
			// Restored in finally so later tests log normally even if the upload throws.
			ShadowLog.stream = null;
		}
		assertTrue(cut[0]);
		assertEquals(TaskState.Failed, upload.state);
		// The task fails with writeFile error while its result is still SUCCESS, and reloading the
		// root shows the record made before the cut is gone.
		assertEquals("writeFile error", upload.error.getMessage());
		assertEquals(ResultCode.SUCCESS, upload.result);
		assertEquals(ResultCode.SUCCESS, root.loadFiles());
		assertEquals(0, root.files.size());
	}
}
