/*
 * Drives the group features end to end under Robolectric by building the real activities, clicking
 * their views and checking what the screens show and what the stub server stored or pushed. Each
 * test logs in a fresh account as me. otherPhone gives a second ChatSession that plays the other
 * member and acts through session calls rather than screens. Screen hops go through next, which
 * takes the intent the launching activity just started and builds that activity, and returnTo,
 * which answers the launcher's pending request. Static UI state is shared across tests, so logIn
 * clears the group fragment, fileOnPhone resets the media list, and helpers wait with
 * AppHarness.await for background loads before asserting.
 */
package com.example.zerocloud.jobs;

import static com.example.zerocloud.AppHarness.createGroup;
import static com.example.zerocloud.AppHarness.otherPhone;
import static com.example.zerocloud.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.zerocloud.AppHarness;
import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.client.KeyClient;
import com.example.zerocloud.core.model.Document;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.core.model.Playback;
import com.example.zerocloud.core.model.VideoFrame;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.crypto.aes.RsaKey;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.message.BinaryPacket;
import com.example.zerocloud.message.MemberListPacket;
import com.example.zerocloud.message.MessageListPacket;
import com.example.zerocloud.message.SyncRequest;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.model.FileDetail;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.model.UserInfo;
import com.example.zerocloud.net.type.GroupState;
import com.example.zerocloud.net.type.MemberRole;
import com.example.zerocloud.stub.StubServer;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.transfer.FileTask;
import com.example.zerocloud.transfer.OffsetTask;
import com.example.zerocloud.ui.ChatActivity;
import com.example.zerocloud.ui.ChoiceServerActivity;
import com.example.zerocloud.ui.ChoiceTypeActivity;
import com.example.zerocloud.ui.ChoiceVerifyActivity;
import com.example.zerocloud.ui.CreateGroupActivity;
import com.example.zerocloud.ui.GroupFindActivity;
import com.example.zerocloud.ui.GroupSettingActivity;
import com.example.zerocloud.ui.GroupShareActivity2;
import com.example.zerocloud.ui.GroupUploadDocumentActivity;
import com.example.zerocloud.ui.GroupUploadImageActivity;
import com.example.zerocloud.ui.GroupUploadImageShow;
import com.example.zerocloud.ui.SearchServerActivity;
import com.example.zerocloud.ui.SendYunFileActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Group jobs J32-J45 run from the group tab and the screens it opens, with a second session as the other
 * member's phone; then the rules they rest on (who may delete a group file, who can read a group message).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	/**
	 * Counts the accounts made so far. It is static because JUnit builds a new instance for every
	 * test method, so the counter keeps growing across the run and every signUp gets an email no
	 * earlier test used.
	 */
	private static int accounts;
	/**
	 * The session of the phone under test, replaced before every test by logIn.
	 */
	private ChatSession me;

	@Before
	public void logIn() throws Exception {
		// Each test starts the service again, signs up a new account and logs in with it, so no
		// group or message from an earlier test belongs to me.
		me = AppHarness.startService();
		AppHarness.logIn(me, signUp(me), "secret");
		// Loads my group list once so that helpers reading me.pendingRequests start from the
		// server's view.
		assertEquals(ResultCode.SUCCESS, me.loadPendingRequests());
		// Cleared so openGroups cannot take a fragment left registered by an earlier test's
		// activity as the one it is waiting for.
		Fragment_group.instance = null;
	}

	private static String signUp(ChatSession session) throws Exception {
		String email = "groups-" + (++accounts) + "@example.com";
		AppHarness.signUp(session, email, "secret");
		return email;
	}

	private static Fragment_group openGroups() {
		// setup runs create, start and resume, so the activity's views exist before the tab click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mf_more).performClick();
		// The fragment registers itself in a static field. Checking that it belongs to this
		// activity rules out an instance from another MainActivity.
		AppHarness.await("the group tab", () -> Fragment_group.instance != null && Fragment_group.instance.getActivity() == main);
		return Fragment_group.instance;
	}

	/** The text of each row the group list shows: the headers' titles and the groups' names. */
	private static String rows(Fragment_group f) {
		ListView list = f.getView().findViewById(R.id.group_list);
		StringBuilder sb = new StringBuilder();
		// Walks the adapter rather than the ListView's children, so rows are built even though
		// nothing is laid out on screen.
		for (int i = 0; i < f.adapter.getCount(); i++) {
			View row = f.adapter.getView(i, null, list);
			TextView t = row.findViewById(R.id.groupitem_name);
			// A group row has a groupitem_name view and a header row has groupitem_null instead.
			// Each text is followed by '|', so one created group and no joined ones gives the
			// first header, Alpha and the second header, each ending in '|'.
			sb.append((t != null ? t : (TextView) row.findViewById(R.id.groupitem_null)).getText()).append('|');
		}
		return sb.toString();
	}

	/** The texts of the views with this id under a view, in screen order. */
	private static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		// A matching view is cast to TextView and its children are not searched. Otherwise the
		// children are visited depth first in child order, so the list follows layout order.
		if (root.getId() == id) {
			out.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	private static void pullDown(ListView list) {
		// All three events share the same down time, t. Their event times step by 10 ms, as a real
		// gesture's would.
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 0 and moves 600 px straight down before lifting, which the
		// group list takes as a pull to refresh in j32.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** Starts the screen the given activity asked for, as the system would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric removes the intent it returns, so successive calls take the started
		// activities in order. If none was started, the intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from the very intent it was started with, so extras the launcher
		// put in reach it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Finishes a sub-screen and hands its result to the screen that asked for it. */
	private static void returnTo(Activity caller, Activity sub) {
		// Only a screen that called finish may hand back a result.
		assertTrue(sub.isFinishing());
		// The started intent identifies which startActivityForResult request is answered. The data
		// passed is null, so the caller sees RESULT_OK with no result intent.
		shadowOf(caller).receiveResult(sub.getIntent(), Activity.RESULT_OK, null);
	}

	private static CustomFile myGroup(ChatSession session, String name) {
		// Reloads the list from the server on every call, so a group created or joined just before
		// is found.
		assertEquals(ResultCode.SUCCESS, session.loadPendingRequests());
		for (Object o : session.pendingRequests) {
			// A linear search by name. The first match wins when two groups share a name.
			if (name.equals(((CustomFile) o).getName())) {
				return (CustomFile) o;
			}
		}
		return null;
	}

	/** A second member: applies as GroupFindJoinTask does and, once the request is in my inbox, is let in as ApplyTask does. */
	private ChatSession member(long groupId) throws Exception {
		// A new phone with its own account applies to the group with a short message.
		ChatSession other = otherPhone();
		assertEquals(ResultCode.SUCCESS, other.joinGroup(groupId, "let me in"));
		// Waits until the application has reached my database. Admitting before that point would
		// race the push.
		AppHarness.await("the application in my inbox", () -> inInbox(groupId, MessageType.IntoGroupApply));
		assertEquals(ResultCode.SUCCESS, me.getGroupFileInfo(groupId, other.getServer().serial));
		return other;
	}

	/** Whether my phone has stored a system message of this type for the group (ChatSession.handleEvent). */
	private static boolean inInbox(long groupId, MessageType type) {
		// Opens the app's shared database. The close in finally runs even when the query throws.
		SQLiteDatabase db = UILApplication.fileDatabase.openDatabase();
		try (Cursor c = db.rawQuery("select count(*) from GPmessage where groupId = ? and messageType = ?",
				new String[] { String.valueOf(groupId), String.valueOf(type.ordinal()) })) {
			c.moveToFirst();
			// moveToFirst always lands on the single row a count query returns.
			return c.getInt(0) > 0;
		} finally {
			UILApplication.fileDatabase.closeDatabase();
		}
	}

	/** What the server pushed to a phone since it last asked, fetched as HeartbeatTask fetches it. */
	private static List<MediaRecord> events(ChatSession session, MessageType type) {
		// Epoch dates, offset 0 and a page of 1000. Tests call this once before an action to empty
		// what is waiting, so the later call sees only what that action pushed, as j36 does.
		MessageListPacket packet = new MessageListPacket(new Date(0), new Date(0), 0, 1000, GroupState.startTime, true);
		assertEquals(ResultCode.SUCCESS, session.getServer().sendRequest(packet));
		List<MediaRecord> out = new ArrayList<>();
		for (Object o : packet.messages) {
			// Keeps only records whose getOwner equals the requested type. All other kinds are
			// dropped.
			if (((MediaRecord) o).getOwner() == type) {
				out.add((MediaRecord) o);
			}
		}
		return out;
	}

	private static String lastToast() {
		// Robolectric records every toast shown, and this returns the newest one's text, or null
		// if none was shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens a group's chat by tapping its row in the group tab, as GroupItemClickListener does. */
	private static ChatActivity openChat(Fragment_group f, String name) {
		ListView list = f.getView().findViewById(R.id.group_list);
		// Scans f.groups by name without a bound. A name that is not listed ends in
		// IndexOutOfBoundsException.
		int row = 0;
		while (!name.equals(((CustomFile) f.groups.get(row)).getName())) {
			row++;
		}
		// performItemClick counts header views, so the header count is added to the group's index.
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
		return next(f.getActivity(), ChatActivity.class);
	}

	/** What each chat row shows: a message's text, or a shared file's name and state. */
	private static String chatRows(ChatActivity chat) {
		ListView list = chat.findViewById(R.id.chat_list);
		StringBuilder sb = new StringBuilder();
		// Starts past the header views, so only message and file rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A message row has message_item_reason. A shared-file row lacks it and shows its name
			// and state instead.
			TextView text = row.findViewById(R.id.message_item_reason);
			String state = text != null ? "" : ((TextView) row.findViewById(R.id.groupshare_item_time)).getText().toString();
			// For a file row, only the last word of the time text is kept. A row named minutes.txt
			// whose time text ends in 已完成 reads "minutes.txt 已完成|".
			sb.append(text != null ? text.getText()
					: ((TextView) row.findViewById(R.id.groupshare_item_name)).getText() + " "
							+ state.substring(state.lastIndexOf(' ') + 1))
					.append('|');
		}
		return sb.toString();
	}

	private static void send(ChatSession from, long groupId, String text) throws Exception {
		// The text goes out as UTF-8 bytes in a SyncRequest, which is how the other member sends
		// in j37 and j39.
		assertEquals(ResultCode.SUCCESS, from.sendRaw(new SyncRequest(from, groupId, text.getBytes("UTF-8"), null)));
	}

	/** The phone's media store, listing the files a test put on the phone. */
	public static class MediaStoreFiles extends AppHarness.MediaStoreProvider {
		/**
		 * Static so the registered provider and fileOnPhone see the same list. It holds only what
		 * the latest fileOnPhone put there.
		 */
		static final List<File> files = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every query with a single DATA column holding each file's path. The uri,
			// projection, selection and sort order are all ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			for (File f : files) {
				cursor.addRow(new Object[] { f.getPath() });
			}
			return cursor;
		}
	}

	private static File fileOnPhone(String name, String content) throws Exception {
		// Storage is reported as mounted before the directory is resolved and written to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Documents");
		dir.mkdirs();
		File f = new File(dir, name);
		// Writes the content to the file, which both the pickers and the upload tasks read from.
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		// The list is reset to this one file. After beach.png in j40, the picture picker therefore
		// sees only beach.png, while minutes.txt stays on disk.
		MediaStoreFiles.files.clear();
		MediaStoreFiles.files.add(f);
		// Registered under the media authority, so the app's MediaStore queries reach
		// MediaStoreFiles.
		ShadowContentResolver.registerProviderInternal("media", new MediaStoreFiles());
		return f;
	}

	private static ChatActivity chat(CustomFile group) {
		// Opens the chat directly with the group in the groupE extra, skipping the group tab.
		return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupE", group)).setup().get();
	}

	/** Another member shares a file from their phone, through the group upload FileUploadTask runs. */
	private static void shareFrom(ChatSession other, long groupId, File file) {
		// The other session reloads its group file list before the upload task is made.
		assertEquals(ResultCode.SUCCESS, other.loadGroupFiles(groupId));
		OffsetTask up = other.getEventHandler().newServerTask(file.getPath(), groupId, null);
		// Blocks until the task ends. Any end other than Completed fails the test.
		up.await();
		assertEquals(TaskState.Completed, up.state);
	}

	/** The group's chat, then its settings from the chat's gear, once the chat and the settings have loaded. */
	private ChatActivity chatOf(String name) {
		// Uses my freshly loaded copy of the group, found by name.
		CustomFile group = myGroup(me, name);
		ChatActivity chat = chat(group);
		// The chat's servers are looked up by the group's size field. The chat counts as loaded
		// once that lookup answers.
		AppHarness.await("the chat's history", () -> me.getGroupServers(group.size) != null);
		return chat;
	}

	private static GroupSettingActivity settingsOf(ChatActivity chat, int files) {
		// The chat's gear button opens the group's settings.
		chat.findViewById(R.id.chatactivity_setiv).performClick();
		GroupSettingActivity settings = next(chat, GroupSettingActivity.class);
		// sortedMembers and groupFiles are static, so the wait checks for an exact file count and
		// a closed loading dialog, not just non-empty lists. j45 passes 0 for a group without
		// files.
		AppHarness.await("the settings", () -> !GroupSettingActivity.sortedMembers.isEmpty()
				&& GroupSettingActivity.groupFiles.size() == files && !settings.loadingDialog.isShowing());
		return settings;
	}

	/** Opens the shared-files screen of one type and returns the names it lists. */
	private static GroupShareActivity2 shared(GroupSettingActivity settings, int button) {
		// The button picks which type of file the list shows: documents, images, music or all.
		settings.findViewById(button).performClick();
		return next(settings, GroupShareActivity2.class);
	}

	private static List<String> sharedNames(GroupShareActivity2 share) {
		ListView list = share.findViewById(R.id.groupshare_listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The shown name comes from the item's hash field.
			names.add(((ShareItem) list.getAdapter().getItem(i)).hash);
		}
		return names;
	}

	/** How many files the group holds, as GET_GROUP_FILE_LIST answers a member. */
	private static int filesOnServer(ChatSession member, long groupId) {
		// Asks the server for up to 1000 entries dated from the epoch to now, from offset 0.
		MemberListPacket list = new MemberListPacket(groupId, new Date(0), new Date(), 0, 1000, GroupState.startTime, true);
		try {
			assertEquals(ResultCode.SUCCESS, member.getServer().getGroupFileList(list));
		} catch (Exception e) {
			// A checked exception becomes an AssertionError, so callers, await conditions
			// included, need no throws clause.
			throw new AssertionError(e);
		}
		// Each entry counts as one file the group holds.
		return list.getMembers().size();
	}

	/** Long-presses a shared file and confirms the delete dialog. */
	private static void delete(GroupShareActivity2 share, String name) {
		ListView list = share.findViewById(R.id.groupshare_listview);
		// Yields -1 for a name that is not listed.
		int row = sharedNames(share).indexOf(name);
		// Calls the long-click listener directly, with the row as both position and id and no
		// view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		// Confirms whichever dialog opened last, which is the delete dialog the long press just
		// showed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
	}

	@Test
	public void j32ListMyGroupsAndPullToRefresh() throws Exception {
		// Made through the session rather than the screen. The reload after it lets the fragment
		// see the new group.
		createGroup(me, "Alpha");
		assertEquals(ResultCode.SUCCESS, me.loadPendingRequests());
		Fragment_group f = openGroups();
		// Created groups come under the first header, joined ones under the second. Alpha shows
		// under the first, and nothing under the second yet.
		assertEquals("我创建的群|Alpha|我加入的群|", rows(f));
		assertEquals("[1/500]", texts(f.getView(), R.id.groupitem_people).toString()); // members/limit

		// a group I join meanwhile shows after pulling the list down
		ChatSession owner = otherPhone();
		long beta = createGroup(owner, "Beta");
		assertEquals(ResultCode.SUCCESS, me.joinGroup(beta, "hi"));
		assertEquals(ResultCode.SUCCESS, owner.getGroupFileInfo(beta, me.getServer().serial));
		// The fragment already loaded is refreshed only by pulling. The reload runs in the
		// background, hence the await.
		pullDown((ListView) f.getView().findViewById(R.id.group_list));
		AppHarness.await("the refreshed list", () -> rows(f).equals("我创建的群|Alpha|我加入的群|Beta|"));
	}

	@Test
	public void j33CreateAGroupWithCategoryVerificationAndTwoClouds() throws Exception {
		Fragment_group f = openGroups();
		// The add icon opens a menu, and its create entry starts CreateGroupActivity.
		f.getView().findViewById(R.id.iv_group_selectAdd).performClick();
		f.getActivity().findViewById(R.id.im_creat_name).performClick();
		CreateGroupActivity create = next(f.getActivity(), CreateGroupActivity.class);
		((EditText) create.findViewById(R.id.creategroup_gname)).setText("Workmates");
		((EditText) create.findViewById(R.id.creategroup_content)).setText("our files");

		// Choosing a category goes through a sub-screen whose result brings its label back into
		// the form.
		create.findViewById(R.id.creategroup_sp).performClick();
		ChoiceTypeActivity type = next(create, ChoiceTypeActivity.class);
		((RadioButton) type.findViewById(R.id.grouptype_work)).setChecked(true);
		type.findViewById(R.id.grouptype_ok).performClick();
		returnTo(create, type);
		assertEquals("工作同事", ((TextView) create.findViewById(R.id.creategroup_type)).getText().toString());

		// Picks the mode where an admin answers a question, and gives the question. It comes back
		// below as location answerAdministrator and the hash field.
		create.findViewById(R.id.creategroup_verify).performClick();
		ChoiceVerifyActivity verify = next(create, ChoiceVerifyActivity.class);
		((RadioButton) verify.findViewById(R.id.groupverify_adminqs)).setChecked(true);
		((EditText) verify.findViewById(R.id.groupverify_question)).setText("Which team?");
		verify.findViewById(R.id.groupverify_ok).performClick();
		returnTo(create, verify);

		create.findViewById(R.id.creategroup_serveradd).performClick();
		ChoiceServerActivity servers = next(create, ChoiceServerActivity.class);
		// Taps the first two public clouds, positions 0 and 1, to choose both as data servers.
		GridView pub = servers.findViewById(R.id.serverchoice_pubGridView);
		pub.performItemClick(null, 0, 0);
		pub.performItemClick(null, 1, 0);
		servers.findViewById(R.id.serverchoice_ok).performClick();
		returnTo(create, servers);

		// without the activation code of the real-name check the client sends nothing
		create.findViewById(R.id.creategroup_ok).performClick();
		// With no code given, the screen answers with a toast and the loading dialog never shows,
		// so nothing was sent.
		assertEquals("请到官网实名认证，获取激活码", lastToast());
		assertFalse(create.loadingDialog.isShowing());
		((EditText) create.findViewById(R.id.creategroup_activition)).setText("RN-2024-0001");
		create.findViewById(R.id.creategroup_ok).performClick();
		// Creation runs in the background. The screen finishes once it succeeds, and the fragment
		// then lists the group.
		AppHarness.await("the group's creation", create::isFinishing);
		AppHarness.await("the new group in the list", () -> rows(f).contains("Workmates|"));

		CustomFile g = myGroup(me, "Workmates");
		// The description is kept in the group's path field.
		assertEquals("our files", g.getPath());
		assertEquals(MemberRole.colleagues, g.getCategory());
		assertEquals(FileLocation.answerAdministrator, g.location);
		assertEquals("Which team?", g.hash);
		// The key server must already hold a non-empty key for the new group, which is identified
		// by the group's size field.
		BinaryPacket key = new BinaryPacket(g.size);
		assertEquals(ResultCode.SUCCESS, new KeyClient(me.getServer(), StubServer.HOST, AppHarness.server().getKeyPort()).getGroupKey(key));
		assertTrue(key.getContent().length > 0);
	}

	@Test
	public void j34AddAPrivateCloudByItsIdAndChooseItAsADataServer() {
		// Built on its own, since only the server choice is exercised here.
		CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
		create.findViewById(R.id.creategroup_serveradd).performClick();
		ChoiceServerActivity servers = next(create, ChoiceServerActivity.class);
		GridView own = servers.findViewById(R.id.serverchoice_priGridView);
		// Before any search the private grid holds one entry. Tapping it opens the search by ID.
		assertEquals(1, own.getAdapter().getCount());
		own.performItemClick(null, 0, 0);
		SearchServerActivity search = next(servers, SearchServerActivity.class);
		((EditText) search.findViewById(R.id.server_search_edit)).setText("2");
		search.findViewById(R.id.server_search_ok).performClick();
		AppHarness.await("the cloud found by its ID", search::isFinishing);

		// The found cloud joins the private grid at position 0, ahead of the entry that was there.
		assertEquals(2, own.getAdapter().getCount());
		assertEquals("ZeroCloud 公共云 2", ((UserInfo) own.getAdapter().getItem(0)).nickname);
		// Chooses the found cloud and the first public one. After the result comes back, the
		// form's server list shows both names.
		own.performItemClick(null, 0, 0);
		((GridView) servers.findViewById(R.id.serverchoice_pubGridView)).performItemClick(null, 0, 0);
		servers.findViewById(R.id.serverchoice_ok).performClick();
		returnTo(create, servers);
		assertEquals("[ZeroCloud 公共云 1, ZeroCloud 公共云 2]",
				texts(create.findViewById(R.id.creategroup_serverlist), R.id.serverchoice_item_name).toString());
	}

	@Test
	public void j35FindAGroupByItsId() throws Exception {
		long id = createGroup(otherPhone(), "Hikers");
		GroupFindActivity find = Robolectric.buildActivity(GroupFindActivity.class).setup().get();
		EditText idEdit = find.findViewById(R.id.group_search_edit);
		// Twenty digits are more than a long can hold, and the screen answers at once with a toast
		// asking for an ID.
		idEdit.setText("99999999999999999999");
		find.findViewById(R.id.group_search_ok).performClick();
		assertEquals("请输入id", lastToast());
		// A well-formed ID that no group has gets the ERROR toast, and the result panel stays
		// hidden.
		idEdit.setText("99999999");
		find.findViewById(R.id.group_search_ok).performClick();
		AppHarness.awaitToast(ResultCode.ERROR.toString());
		assertEquals(View.GONE, find.findViewById(R.id.groupinfo_searchresult).getVisibility());

		idEdit.setText(String.valueOf(id));
		find.findViewById(R.id.group_search_ok).performClick();
		View result = find.findViewById(R.id.groupinfo_searchresult);
		// The lookup runs in the background. The panel becomes visible once it answers.
		AppHarness.await("the group found", () -> result.getVisibility() == View.VISIBLE);
		assertEquals("Hikers", ((TextView) find.findViewById(R.id.groupinfo_name)).getText().toString());
		assertEquals(String.valueOf(id), ((TextView) find.findViewById(R.id.groupinfo_ID)).getText().toString());
		// The category label, notice and member count shown are those a group made by createGroup
		// gets: one member of a 500 limit.
		assertEquals("亲人朋友", ((TextView) find.findViewById(R.id.groupinfo_type)).getText().toString());
		assertEquals("about Hikers", ((TextView) find.findViewById(R.id.groupinfo_notice)).getText().toString());
		assertEquals("1/500", ((TextView) find.findViewById(R.id.groupinfo_peoples)).getText().toString());
	}

	@Test
	public void j36ApplyToJoinAGroupWithAMessage() throws Exception {
		ChatSession owner = otherPhone();
		long id = createGroup(owner, "Chess club");
		// Empties the owner's waiting applications, so the count below sees only this one.
		events(owner, MessageType.IntoGroupApply);
		GroupFindActivity find = Robolectric.buildActivity(GroupFindActivity.class).setup().get();
		((EditText) find.findViewById(R.id.group_search_edit)).setText(String.valueOf(id));
		find.findViewById(R.id.group_search_ok).performClick();
		View add = find.findViewById(R.id.groupinfo_add);
		// Waits until the add button is actually shown. It lives in the result panel, which
		// appears only after the lookup.
		AppHarness.await("the group found", add::isShown);
		add.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.groupinfo_msg)).setText("I play every Sunday");
		dialog.findViewById(R.id.groupinfo_msgok).performClick();
		// The screen finishes once the request has gone through, then shows its success toast.
		AppHarness.await("the request sent", find::isFinishing);
		assertEquals("验证请求发送成功！", lastToast());

		// The owner's phone hears of it and opens the message with the group's private key only.
		List<MediaRecord> applies = events(owner, MessageType.IntoGroupApply);
		assertEquals(1, applies.size());
		Document apply = (Document) applies.get(0);
		// The application names me, the applicant, by my server serial.
		assertEquals(me.getServer().serial, apply.getSenderId());
		byte[] groupKey = owner.getUserPrivateKeyFor(id);
		// The message is read from the record's key data and key length with a 2048-bit RSA key
		// built from the owner's private key for the group.
		assertEquals("I play every Sunday", new String(owner.decryptStream(new RsaKey(2048, groupKey, false),
				apply.getKeyData(), apply.getKeyLength()), StandardCharsets.UTF_8));
	}

	@Test
	public void j37OpenAGroupChatWithItsHistory() throws Exception {
		long id = createGroup(me, "Family");
		// The new member sends one message, which my phone stores as unread for the group.
		send(member(id), id, "dinner at eight");
		AppHarness.await("the message kept for the group", () -> UILApplication.fileDatabase.getUnreadCount(id) == 1);
		assertEquals(ResultCode.SUCCESS, me.loadPendingRequests());
		Fragment_group f = openGroups();
		// The group row's unread badge shows the stored count.
		assertTrue(texts(f.getView(), R.id.groupitem_msgcount).contains("1"));

		ChatActivity chat = openChat(f, "Family");
		assertEquals("Family", ((TextView) chat.findViewById(R.id.chatactivity_groupname)).getText().toString());
		AppHarness.await("the history", () -> chatRows(chat).equals("dinner at eight|"));
		// Opening the chat marks the group's messages read.
		assertEquals(0, UILApplication.fileDatabase.getUnreadCount(id));
	}

	@Test
	public void j38SendAGroupMessageThatTheOtherMemberReads() throws Exception {
		long id = createGroup(me, "Band");
		ChatSession other = member(id);
		// Empties the other member's waiting group messages, so index 0 below is the one sent
		// here.
		events(other, MessageType.GroupMessage);
		CustomFile group = myGroup(me, "Band");
		ChatActivity chat = chat(group);
		((EditText) chat.findViewById(R.id.chat_content)).setText("rehearsal moved to Friday");
		chat.findViewById(R.id.chat_send).performClick();
		// The row appears right after the click, before the server has answered.
		assertEquals("rehearsal moved to Friday|", chatRows(chat));
		// A last-access value above zero marks the first message in the static list as
		// acknowledged as sent.
		AppHarness.await("the message sent", () -> ((FileDetail) ChatActivity.messages.get(0)).getLastAccess() > 0);
		// Position 1 is the first message row, after the list's header view. It shows my user name
		// as the sender.
		View row = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getView(1, null, null);
		assertEquals(me.getServer().userName, ((TextView) row.findViewById(R.id.message_item_name)).getText().toString());

		Playback sent = (Playback) events(other, MessageType.GroupMessage).get(0);
		// The sender's serial comes in the record's getTimestamp field.
		assertEquals(me.getServer().serial, sent.getTimestamp());
		// The member decrypts with the group's key from the record's data, using getKind as the
		// length.
		assertEquals("rehearsal moved to Friday",
				new String(other.decryptBlock(id, sent.getData(), sent.getKind()), "UTF-8"));
	}

	@Test
	public void j39ReceiveTheMessagesOfAnotherMember() throws Exception {
		long id = createGroup(me, "Neighbours");
		ChatSession other = member(id);
		ChatActivity chat = chat(myGroup(me, "Neighbours"));
		// Sent after the chat is open, so the row must arrive live, not from history.
		send(other, id, "the parcel is at my door");
		AppHarness.await("the other member's message", () -> chatRows(chat).equals("the parcel is at my door|"));
		View row = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getView(1, null, null);
		assertEquals(other.getServer().userName, ((TextView) row.findViewById(R.id.message_item_name)).getText().toString());
	}

	@Test
	public void j40ShareLocalFilesIntoAGroup() throws Exception {
		long id = createGroup(me, "Committee");
		ChatSession other = member(id);
		// Empties the other member's upload notices, so exactly the two shares below are counted.
		events(other, MessageType.GroupUpLoadFile);
		fileOnPhone("minutes.txt", "minutes of the meeting");
		ChatActivity chat = chat(myGroup(me, "Committee"));
		// The local-send button opens the chooser. Its document entry starts the file picker.
		chat.findViewById(R.id.chatgroup_sendlocal).performClick();
		chat.findViewById(R.id.linearDoc).performClick();
		GroupUploadDocumentActivity pick = next(chat, GroupUploadDocumentActivity.class);
		// Selects every listed file, which is only minutes.txt. The picker finishes as soon as
		// uploading starts.
		pick.findViewById(R.id.groupuplist_ckAll).performClick();
		pick.findViewById(R.id.bt_uploading).performClick();
		assertTrue(pick.isFinishing());
		AppHarness.await("the upload", () -> chatRows(chat).equals("minutes.txt 已完成|"));
		View row = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getView(1, null, null);
		// The file row names me as the sharer.
		assertEquals(me.getServer().userName, ((TextView) row.findViewById(R.id.groupshare_item_person)).getText().toString());

		fileOnPhone("beach.png", "a picture");
		chat.findViewById(R.id.chatgroup_sendlocal).performClick();
		chat.findViewById(R.id.linearPic).performClick();
		// The picture entry first lists folders. Their adapter is set in the background, hence the
		// wait before tapping the first one.
		GroupUploadImageActivity albums = next(chat, GroupUploadImageActivity.class);
		GridView folders = albums.findViewById(R.id.gridview);
		AppHarness.await("the picture folders", () -> folders.getAdapter() != null);
		folders.performItemClick(null, 0, 0);
		GroupUploadImageShow pictures = next(albums, GroupUploadImageShow.class);
		// Selects all pictures in the folder and uploads them. Once done, they join the chat after
		// the document.
		pictures.findViewById(R.id.show_image_ckmore).performClick();
		pictures.findViewById(R.id.bt_uploading).performClick();
		AppHarness.await("the picture's upload", () -> chatRows(chat).equals("minutes.txt 已完成|beach.png 已完成|"));

		List<MediaRecord> notices = events(other, MessageType.GroupUpLoadFile);
		assertEquals(2, notices.size());
		// The other member reloads the group's files before the first notice is resolved into file
		// details.
		assertEquals(ResultCode.SUCCESS, other.loadGroupFiles(id));
		FileDetail shared = other.fetchFileInfo((VideoFrame) notices.get(0));
		assertEquals("minutes.txt", shared.getShare().hash);
	}

	@Test
	public void j41ShareACloudDriveFileIntoAGroup() throws Exception {
		long id = createGroup(me, "Readers");
		// a file on my drive, and the copy an earlier download left on the phone
		File file = fileOnPhone("plan.pdf", "the plan");
		// Loads my drive's root, subfolders and files, before uploading plan.pdf into it.
		Folder root = new Folder(me);
		assertEquals(ResultCode.SUCCESS, root.loadSubFolders());
		assertEquals(ResultCode.SUCCESS, root.loadFiles());
		FileTask up = me.getEventHandler().newServerListTask(file.getPath(), root, null);
		up.await();
		assertEquals(TaskState.Completed, up.state);
		// The copy sits under the app's data directory, in my serial's personDown folder.
		File personDown = new File(UILApplication.appDataDir + "/" + me.getServer().serial + "/personDown");
		personDown.mkdirs();
		Files.copy(file.toPath(), new File(personDown, "plan.pdf").toPath());

		ChatActivity chat = chat(myGroup(me, "Readers"));
		chat.findViewById(R.id.chatgroup_sendlocal).performClick();
		chat.findViewById(R.id.linearYun).performClick();
		SendYunFileActivity drive = next(chat, SendYunFileActivity.class);
		ListView list = drive.findViewById(R.id.sendfile_listview);
		// The drive list is filled in the background. Exactly one file is expected, the one
		// uploaded above.
		AppHarness.await("my drive's files", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("plan.pdf", ((TextView) row.findViewById(R.id.ckmore_item_tv)).getText().toString());
		// Ticks the file and confirms. The screen finishes at once and the share completes in the
		// background.
		row.findViewById(R.id.ckmore_item_check).performClick();
		drive.findViewById(R.id.sendfile_path_ok).performClick();
		assertTrue(drive.isFinishing());
		AppHarness.await("the share", () -> chatRows(chat).equals("plan.pdf 已完成|"));
	}

	@Test
	public void j42DownloadAndOpenAGroupFile() throws Exception {
		long id = createGroup(me, "Study");
		ChatSession other = member(id);
		ChatActivity chat = chat(myGroup(me, "Study"));
		// The other member shares notes.txt. My open chat receives the notice and shows the file
		// waiting for a download.
		shareFrom(other, id, fileOnPhone("notes.txt", "chapter one notes"));
		AppHarness.await("the shared file's notice", () -> chatRows(chat).equals("notes.txt 点击下载|"));

		ListView list = chat.findViewById(R.id.chat_list);
		// The first tap on the file row downloads it into my serial's groupDown folder.
		list.performItemClick(null, 1, 0);
		AppHarness.await("the download", () -> chatRows(chat).equals("notes.txt 已完成|"));
		File saved = new File(UILApplication.appDataDir + "/" + me.getServer().serial + "/groupDown/notes.txt");
		assertEquals("chapter one notes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

		// The second tap, on a finished file, starts a view intent for the saved path instead of
		// downloading again.
		list.performItemClick(null, 1, 0);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(saved.getPath(), view.getData().getPath());

		// from the shared list: a file its sharer has just deleted fails, and the next 下载 still starts
		shareFrom(other, id, fileOnPhone("draft.txt", "first draft"));
		shareFrom(other, id, fileOnPhone("final.txt", "final text"));
		// Three files are expected now: notes.txt, draft.txt and final.txt.
		GroupSettingActivity settings = settingsOf(chat, 3);
		// the list's adapter lives as long as the process: this account gets its own, as on a fresh start
		ReflectionHelpers.setStaticField(UILApplication.class, "listAdapter", null);
		GroupShareActivity2 documents = shared(settings, R.id.share_document);
		ListView files = documents.findViewById(R.id.groupshare_listview);
		int draft = sharedNames(documents).indexOf("draft.txt");
		// The sharer removes draft.txt on the server through deliverFile while my list still shows
		// it.
		assertEquals(ResultCode.SUCCESS, other.deliverFile((ShareItem) files.getAdapter().getItem(draft), id));
		// Downloading the stale row answers with the ERROR toast.
		files.getAdapter().getView(draft, null, files).findViewById(R.id.groupshare_item_down).performClick();
		AppHarness.awaitToast(ResultCode.ERROR.toString());
		int last = sharedNames(documents).indexOf("final.txt");
		files.getAdapter().getView(last, null, files).findViewById(R.id.groupshare_item_down).performClick();
		// Status 1 marks the download done. The file lands in the same groupDown folder as
		// notes.txt.
		AppHarness.await("the next download", () -> ((ShareItem) files.getAdapter().getItem(last)).getStatus() == 1);
		assertEquals("final text", new String(Files.readAllBytes(new File(saved.getParent(), "final.txt").toPath()),
				StandardCharsets.UTF_8));
	}

	@Test
	public void j43BrowseTheGroupsSharedFilesByType() throws Exception {
		long id = createGroup(me, "Trip");
		ChatSession other = member(id);
		// One text file and one picture, so every type filter has a known answer.
		shareFrom(other, id, fileOnPhone("route.txt", "north then east"));
		shareFrom(other, id, fileOnPhone("summit.png", "a view"));
		GroupSettingActivity settings = settingsOf(chatOf("Trip"), 2);
		// Each button opens its own list screen. Documents hold the text file, images the picture
		// and music nothing, while all holds both.
		assertEquals("[route.txt]", sharedNames(shared(settings, R.id.share_document)).toString());
		assertEquals("[summit.png]", sharedNames(shared(settings, R.id.share_image)).toString());
		assertEquals("[]", sharedNames(shared(settings, R.id.share_music)).toString());
		assertEquals(2, sharedNames(shared(settings, R.id.share_all)).size());
	}

	@Test
	public void j44AnAdminDeletesAGroupFileFromATypedList() throws Exception {
		long id = createGroup(me, "Archive");
		ChatSession other = member(id);
		shareFrom(other, id, fileOnPhone("keep.png", "a picture"));
		shareFrom(other, id, fileOnPhone("old.txt", "outdated"));
		// Empties the other member's delete notices, so exactly one is counted after the delete.
		events(other, MessageType.GroupFileDelete);
		GroupSettingActivity settings = settingsOf(chatOf("Archive"), 2);
		GroupShareActivity2 documents = shared(settings, R.id.share_document);
		delete(documents, "old.txt");
		assertEquals("[]", sharedNames(documents).toString());
		// The server drops the file in the background. The other member's count falls from 2 to 1.
		AppHarness.await("the deletion", () -> filesOnServer(other, id) == 1);
		assertEquals(1, events(other, MessageType.GroupFileDelete).size());
		// A new all-types list still shows the picture.
		assertEquals("[keep.png]", sharedNames(shared(settings, R.id.share_all)).toString());
	}

	@Test
	public void j45ViewAGroupsSettings() throws Exception {
		long id = createGroup(me, "Garden");
		// Adds a second member, so the counts below read two of 500.
		member(id);
		// Sets the group's notice through getGroupFileLength.
		assertEquals(ResultCode.SUCCESS, me.getGroupFileLength(id, "water on Mondays"));
		GroupSettingActivity settings = settingsOf(chatOf("Garden"), 0);
		AppHarness.await("the notice", () -> "water on Mondays".equals(text(settings, R.id.group_text_notice)));
		assertEquals("Garden", text(settings, R.id.group_text_name));
		assertEquals(String.valueOf(id), text(settings, R.id.group_text_ID));
		assertEquals("亲人朋友", text(settings, R.id.group_text_type));
		assertEquals("about Garden", text(settings, R.id.group_text_content));
		assertEquals("2/500", text(settings, R.id.group_text_peoples));
		// The member count is shown in two places on the settings screen.
		assertEquals("2/500", text(settings, R.id.groupset_personcount));
		// the group has no picture: once the stand-in has answered, the default one shows
		long shown = System.currentTimeMillis();
		// The only condition is elapsed wall-clock time. await polls until more than 1000 ms have
		// passed.
		AppHarness.await("the picture's answer on the screen", () -> System.currentTimeMillis() - shown > 1000);
		ImageView picture = settings.findViewById(R.id.group_deafult_img);
		// The image view holds the app's default group drawable.
		assertEquals(R.drawable.deafultgroupimage, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals(2, GroupSettingActivity.sortedMembers.size());
		// Two members, sorted with me, the owner, first.
		assertEquals(me.getServer().serial, ((RecordItem) GroupSettingActivity.sortedMembers.get(0)).userId);
	}

	@Test
	public void onlyTheUploaderOrAnAdminMayDeleteAGroupFile() throws Exception {
		ChatSession owner = otherPhone();
		long id = createGroup(owner, "Shared");
		assertEquals(ResultCode.SUCCESS, me.joinGroup(id, "hello"));
		assertEquals(ResultCode.SUCCESS, owner.getGroupFileInfo(id, me.getServer().serial));
		shareFrom(owner, id, fileOnPhone("theirs.txt", "the owner's"));
		shareFrom(me, id, fileOnPhone("mine.txt", "my own"));
		GroupShareActivity2 share = shared(settingsOf(chatOf("Shared"), 2), R.id.share_all);

		// Kept before the attempt, so the same item can be sent to the server below.
		ShareItem theirs = (ShareItem) GroupSettingActivity.groupFiles.get(sharedNames(share).indexOf("theirs.txt"));
		delete(share, "theirs.txt");
		// The screen refuses at once, and the row stays.
		assertEquals("您没有权限删除群文件", lastToast());
		// nor does the server let a plain member delete it
		me.deliverFile(theirs, id);
		// The call's result is ignored. What counts is that the server still lists both files.
		assertEquals(2, filesOnServer(owner, id));

		delete(share, "mine.txt");
		assertEquals("[theirs.txt]", sharedNames(share).toString());
		AppHarness.await("my file gone from the server", () -> filesOnServer(owner, id) == 1);
	}

	@Test
	public void aGroupMessageOpensOnlyWithTheGroupKey() throws Exception {
		long id = createGroup(me, "Secret");
		// sent as SendMessageTask sends it; the record keeps the bytes that went out
		SyncRequest request = new SyncRequest(me, id, "the code is 1234".getBytes("UTF-8"), null);
		assertEquals(ResultCode.SUCCESS, me.sendRaw(request));
		// getContent holds the bytes that went out and getRevision their length, both read from
		// the request's record.
		byte[] sent = request.getRecord().getContent();
		int length = request.getRecord().getRevision();
		// ISO-8859-1 maps every byte to one character, so any bytes decode. The plain text must
		// not appear among them.
		assertFalse(new String(sent, StandardCharsets.ISO_8859_1).contains("the code"));
		// I, a member, get the text back with the group's key.
		assertEquals("the code is 1234", new String(me.decryptBlock(id, sent, length), StandardCharsets.UTF_8));

		ChatSession stranger = otherPhone();
		// An account outside the group cannot fetch its key, and decryptBlock gives null.
		assertNotEquals(ResultCode.SUCCESS, stranger.fetchGroupKey(id));
		assertNull(stranger.decryptBlock(id, sent, length));
		// An AES key made from another string does not yield the text either.
		assertFalse(new String(stranger.decryptStream(new AesCipher("another key"), sent, length),
				StandardCharsets.ISO_8859_1).contains("the code"));
	}
}
