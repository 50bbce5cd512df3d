/*
 * Robolectric tests that drive the group administration screens end to end against a running chat
 * service. Before each test a fresh account is signed up and logged in as `me`, and the static
 * screen handles the app keeps are cleared. Each test creates a group, lets other sessions join
 * with a chosen role, then clicks through the group tab, chat and settings screens as a person
 * would. It checks what the screens show, what the server returns afterwards and, through count,
 * what the app stored in its local database. Started activities and activity results are passed
 * along by hand from the recorded intents, so each screen is built from the intent its parent
 * started.
 */
package com.example.zerocloud.jobs;

import static com.example.zerocloud.AppHarness.awaitToast;
import static com.example.zerocloud.AppHarness.createGroup;
import static com.example.zerocloud.AppHarness.otherPhone;
import static com.example.zerocloud.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.AppHarness;
import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.core.type.ImageSize;
import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.core.types.FileAttributes;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.media.AvatarLoader;
import com.example.zerocloud.message.BlobMessage;
import com.example.zerocloud.message.FileContentPacket;
import com.example.zerocloud.message.MessageListPacket;
import com.example.zerocloud.message.PairLongMessage;
import com.example.zerocloud.message.TypedRecord;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.net.type.GroupState;
import com.example.zerocloud.net.type.MemberRole;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.ui.ApplyActivity;
import com.example.zerocloud.ui.ChatActivity;
import com.example.zerocloud.ui.GroupMessageActivity;
import com.example.zerocloud.ui.GroupSettingActivity;
import com.example.zerocloud.ui.GroupUserInfoActivity;
import com.example.zerocloud.ui.GroupUsersActivity;
import com.example.zerocloud.ui.TransferGroupActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Group administration: settings, members, roles, join requests, quit, dissolve, transfer (J46-J58). */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminJobsTest {
	/**
	 * Toast text a non-creator gets from a creator-only control; it is compared verbatim, so it
	 * must match the app's string exactly.
	 */
	private static final String ONLY_CREATOR = "只有群主有此权限";
	private static int accounts;
	/**
	 * Replaced before every test by logIn; the helpers and tests use it as the phone whose screens
	 * are driven.
	 */
	private ChatSession me;

	@Before
	public void logIn() throws Exception {
		me = AppHarness.startService();
		newAccount(me);
		// These statics are set by the screens when they are created: openGroupTab waits for
		// Fragment_group.instance to belong to its new MainActivity, and tests read
		// ChatActivity.instance2 right after openSettings, so values left by an earlier test would
		// be picked up instead.
		Fragment_group.instance = null;
		ChatActivity.instance2 = null;
		GroupSettingActivity.instance4 = null;
		// Later checks read the latest toast, so a toast from the log-in or an earlier test must
		// not count.
		ShadowToast.reset();
	}

	private static void newAccount(ChatSession session) throws Exception {
		// Pre-increment, so the first account is admin-1.
		String email = "admin-" + (++accounts) + "@example.com";
		AppHarness.signUp(session, email, "secret");
		AppHarness.logIn(session, email, "secret");
	}

	private static long id(ChatSession session) {
		// The server's serial for the session is used as the user id everywhere: to find members,
		// as a query argument and as the expected text on profiles.
		return session.getServer().serial;
	}

	/** The member asks to join and the creator lets them in, as JoinGroupTask and ApplyTask do. */
	private static void join(ChatSession creator, ChatSession member, long gid, FileAttributes role) throws Exception {
		assertEquals(ResultCode.SUCCESS, member.joinGroup(gid, "let me in"));
		// The creator's call with the member's id is what admits them; the member joins as
		// ordinary.
		assertEquals(ResultCode.SUCCESS, creator.getGroupFileInfo(gid, id(member)));
		// Ordinary is the role after admission, so only another role needs the extra server call.
		if (role != FileAttributes.ordinary) {
			assertEquals(ResultCode.SUCCESS, creator.getServer().setGroupUserType(new TypedRecord(gid, id(member), role)));
		}
	}

	private static RecordItem member(ChatSession asker, long gid, long userId) {
		// The list is reloaded on every call, so the result reflects the server after the test's
		// changes; null means the user is not a member, which the removal tests assert.
		assertEquals(ResultCode.SUCCESS, asker.loadGroupMembers(gid));
		for (Object o : asker.groupMembers) {
			if (((RecordItem) o).userId == userId) {
				return (RecordItem) o;
			}
		}
		return null;
	}

	/** The main screen's group tab, with the groups the log-in loaded. */
	private static Fragment_group openGroupTab(ChatSession session) {
		// The groups are loaded before MainActivity is built, so the tab has rows to show.
		assertEquals(ResultCode.SUCCESS, session.loadPendingRequests());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mf_more).performClick();
		// The fragment is created only after the tab switch, and the second condition rejects a
		// fragment belonging to another MainActivity.
		AppHarness.await("the group tab", () -> Fragment_group.instance != null && Fragment_group.instance.getActivity() == main);
		return Fragment_group.instance;
	}

	/** The groups tab, the group's chat, then its settings, as a person opens them. */
	private static GroupSettingActivity openSettings(ChatSession session, long groupId) {
		// A new empty list makes the await below wait for this screen's own load rather than a
		// list left by an earlier open.
		GroupSettingActivity.sortedMembers = new ArrayList();
		Fragment_group tab = openGroupTab(session);
		MainActivity main = (MainActivity) tab.getActivity();
		ListView list = tab.getView().findViewById(R.id.group_list);
		int row = -1;
		// Groups are matched on their size field, which holds the group id; the clicked position
		// is the index plus one, so the group at index 0 is clicked as position 1. If the id
		// appears twice, the last match wins.
		for (int i = 0; i < tab.groups.size(); i++) {
			if (((CustomFile) tab.groups.get(i)).size == groupId) {
				row = i + 1;
			}
		}
		// row stays -1 when no group matched.
		assertTrue("the group is listed", row > 0);
		list.performItemClick(null, row, row);
		// Robolectric only records the intent the row click started, so the chat screen is built
		// from that intent here; settings are built the same way from the chat.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		chat.findViewById(R.id.chatactivity_setiv).performClick();
		Intent settingsIntent = shadowOf(chat).getNextStartedActivity();
		GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, settingsIntent).setup().get();
		// Both conditions are needed: the members can arrive while the loading dialog is still up,
		// and tests tap controls right after this returns.
		AppHarness.await("the members", () -> !GroupSettingActivity.sortedMembers.isEmpty() && !settings.loadingDialog.isShowing());
		return settings;
	}

	/** Taps a pencil, types into the dialog it opens and confirms. */
	private static void edit(GroupSettingActivity settings, int pencil, int field, int ok, String value) {
		settings.findViewById(pencil).performClick();
		// The pencil's dialog is taken as the latest one shown; the asserts fail if that dialog is
		// not showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(field)).setText(value);
		dialog.findViewById(ok).performClick();
	}

	/** Taps a control in the popup window shown last. */
	private static void tapInPopup(Activity a, int id) {
		// Popup windows are added straight to the window manager, not to the activity's view tree,
		// so they are found through the shadow's list of views. Searching from the end finds the
		// most recently added window first.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				v.performClick();
				return;
			}
		}
		// Reached when no window holds a shown view with this id.
		fail("no popup shows " + id);
	}

	@Test
	public void creatorEditsNameNoticeAndDescriptionEachInItsOwnDialog() throws Exception {
		long gid = createGroup(me, "Alpha");
		ChatSession member = otherPhone();
		join(me, member, gid, FileAttributes.ordinary);
		GroupSettingActivity settings = openSettings(me, gid);

		edit(settings, R.id.group_image_name, R.id.group_dialog_editText, R.id.group_dialog_ok, "Beta");
		// The edits are applied asynchronously, so each is awaited before the next pencil is
		// tapped.
		AppHarness.await("the new name", () -> "Beta".equals(text(settings, R.id.group_text_name)));
		edit(settings, R.id.group_image_notice, R.id.group_dialog_editText, R.id.group_dialog_ok, "Meet at noon");
		AppHarness.await("the new notice", () -> "Meet at noon".equals(text(settings, R.id.group_text_notice)));
		edit(settings, R.id.group_image_content, R.id.group_dialog_editText2, R.id.group_dialog_ok2, "A group of friends");
		AppHarness.await("the new description", () -> "A group of friends".equals(text(settings, R.id.group_text_content)));

		assertEquals(ResultCode.SUCCESS, member.loadGroup(gid));
		assertEquals("Beta", member.group.getName());
		// The description is read back through getPath, and the notice through loadNickname into
		// nickname.
		assertEquals("A group of friends", member.group.getPath());
		assertEquals(ResultCode.SUCCESS, member.loadNickname(gid));
		assertEquals("Meet at noon", member.nickname);
	}

	@Test
	public void anAdministratorMayEditOnlyTheNoticeAndAnOrdinaryMemberNothing() throws Exception {
		ChatSession creator = otherPhone();
		long gid = createGroup(creator, "Gamma");
		join(creator, me, gid, FileAttributes.administrator);
		GroupSettingActivity settings = openSettings(me, gid);
		// Each creator-only control must give the toast and open no dialog; both shadows are reset
		// before each click so the previous control's toast or dialog cannot satisfy the checks.
		int[] creatorsOnly = { R.id.group_image_name, R.id.group_image_content, R.id.group_text_type,
				R.id.group_deafult_img, R.id.group_button_permission, R.id.group_button_div };
		for (int control : creatorsOnly) {
			ShadowDialog.reset();
			ShadowToast.reset();
			settings.findViewById(control).performClick();
			assertEquals(ONLY_CREATOR, ShadowToast.getTextOfLatestToast());
			assertEquals(null, ShadowDialog.getLatestDialog());
		}
		edit(settings, R.id.group_image_notice, R.id.group_dialog_editText, R.id.group_dialog_ok, "Admins were here");
		AppHarness.await("the new notice", () -> "Admins were here".equals(text(settings, R.id.group_text_notice)));
		assertEquals(ResultCode.SUCCESS, creator.loadNickname(gid));
		assertEquals("Admins were here", creator.nickname);

		// After the demotion a new settings screen is opened and its notice pencil must now refuse
		// as well; the name check shows the group was left as created.
		assertEquals(ResultCode.SUCCESS, creator.getServer().setGroupUserType(new TypedRecord(gid, id(me), FileAttributes.ordinary)));
		GroupSettingActivity again = openSettings(me, gid);
		ShadowToast.reset();
		again.findViewById(R.id.group_image_notice).performClick();
		assertEquals(ONLY_CREATOR, ShadowToast.getTextOfLatestToast());
		assertEquals(ResultCode.SUCCESS, creator.loadGroup(gid));
		assertEquals("Gamma", creator.group.getName());
	}

	@Test
	public void creatorChangesTheCategory() throws Exception {
		long gid = createGroup(me, "Delta");
		GroupSettingActivity settings = openSettings(me, gid);
		// The category text a new group shows; picking type6 must show the other text and be
		// stored as MemberRole.games on the server.
		assertEquals("亲人朋友", text(settings, R.id.group_text_type));
		settings.findViewById(R.id.group_text_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.type6).performClick();
		AppHarness.await("the new category", () -> "娱乐游戏".equals(text(settings, R.id.group_text_type)));
		assertEquals(ResultCode.SUCCESS, me.loadGroup(gid));
		assertEquals(MemberRole.games, me.group.getCategory());
	}

	@Test
	public void creatorClosesTheGroupToJoinRequests() throws Exception {
		long gid = createGroup(me, "Epsilon");
		GroupSettingActivity settings = openSettings(me, gid);
		settings.findViewById(R.id.group_button_permission).performClick();
		tapInPopup(settings, R.id.group_text_forbid);
		awaitToast("修改权限成功");
		assertEquals(ResultCode.SUCCESS, me.loadGroup(gid));
		// Closing the group is stored as FileLocation.notAllowAnyone; a join attempt then returns
		// SHOW_TOAST rather than SUCCESS.
		assertEquals(FileLocation.notAllowAnyone, me.group.location);
		assertEquals(ResultCode.SHOW_TOAST, otherPhone().joinGroup(gid, "may I?"));
	}

	@Test
	public void creatorSetsTheGroupPictureFromTheGallery() throws Exception {
		long gid = createGroup(me, "Zeta");
		ChatSession member = otherPhone();
		join(me, member, gid, FileAttributes.ordinary);
		GroupSettingActivity settings = openSettings(me, gid);
		settings.findViewById(R.id.group_deafult_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_touxiang_local).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// An empty cursor is registered for the picked URI, so the screen's query on it returns a
		// cursor with no rows.
		shadowOf(settings.getContentResolver()).setCursor(picked, new RoboCursor());
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent carries the file it should write as its output extra; the test writes
		// the resource PNG there itself before returning the crop result.
		Uri output = crop.getParcelableExtra("output");
		File cropped = new File(output.getPath());
		cropped.getParentFile().mkdirs();
		try (InputStream png = getClass().getResourceAsStream("/admin/group.png")) {
			Files.copy(png, cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());
		awaitToast("修改成功");

		FileContentPacket image = new FileContentPacket(gid, ImageSize.Big);
		assertEquals(ResultCode.SUCCESS, member.getServer().getGroupImage(image));
		// Bytes 1 to 3 of a PNG file read "PNG" in ASCII, so this checks the big group image came
		// back as PNG data; the decode check confirms it is a usable bitmap.
		assertEquals("PNG", new String(image.content, 1, 3, "US-ASCII"));
		assertNotNull(BitmapFactory.decodeByteArray(image.content, 0, image.content.length));
	}

	private static int count(String sql, long userId, long groupId) {
		// The user id and group id fill the two placeholders in that order; a count query always
		// returns one row, so the first row holds the count.
		Cursor c = UILApplication.fileDatabase.openDatabase().rawQuery(sql,
				new String[] { "" + userId, "" + groupId });
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			// The cursor and database handle are released even when reading fails, so each
			// openDatabase is paired with a closeDatabase.
			c.close();
			UILApplication.fileDatabase.closeDatabase();
		}
	}

	private static boolean listed(ChatSession session, long gid) {
		// The reload is checked, then the rows are matched on size, which holds the group id, as
		// in openSettings.
		assertEquals(ResultCode.SUCCESS, session.loadPendingRequests());
		for (Object g : session.pendingRequests) {
			if (((CustomFile) g).size == gid) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aMemberQuitsTheGroup() throws Exception {
		ChatSession creator = otherPhone();
		long gid = createGroup(creator, "Eta");
		join(creator, me, gid, FileAttributes.ordinary);
		GroupSettingActivity settings = openSettings(me, gid);
		// Kept before quitting because the chat must finish along with the settings screen.
		ChatActivity chat = ChatActivity.instance2;
		settings.findViewById(R.id.group_button_exit).performClick();
		tapInPopup(settings, R.id.group_button_exit_ok);
		awaitToast("退出成功");
		assertTrue(settings.isFinishing());
		assertTrue(chat.isFinishing());
		assertEquals(null, member(creator, gid, id(me)));
		// The quit must also be reflected in the member's own group list, not only in the
		// creator's member list.
		assertFalse(listed(me, gid));
	}

	@Test
	public void theCreatorMayNotQuitButDissolvesTheGroup() throws Exception {
		long gid = createGroup(me, "Theta");
		ChatSession member = otherPhone();
		join(me, member, gid, FileAttributes.administrator);
		GroupSettingActivity settings = openSettings(me, gid);
		settings.findViewById(R.id.group_button_exit).performClick();
		// The creator's exit only shows the refusal toast, and the group stays in the creator's
		// list.
		assertEquals("群主不能退出群组", ShadowToast.getTextOfLatestToast());
		assertTrue(listed(me, gid));

		settings.findViewById(R.id.group_button_div).performClick();
		tapInPopup(settings, R.id.group_button_alert_ok);
		// the screen's picture fetch may still be answered after the group is gone, with a toast of its own
		awaitToast("解散成功");
		assertTrue(settings.isFinishing());
		// Dissolving removes the group from every member's list, the creator's included.
		assertFalse(listed(member, gid));
		assertFalse(listed(me, gid));
	}

	@Test
	public void clearingTheGroupsLocalMessagesAndDownloadedFiles() throws Exception {
		long gid = createGroup(me, "Iota");
		// A file of this group that this phone holds: no pieces, start 5, end 0, no title.
		byte[] info = ByteBuffer.allocate(21).putLong(5).putInt(0).put((byte) 0).putLong(0).array();
		UILApplication.fileDatabase.insertGroupFile(me.getCipherKey(), id(me), gid, 77, id(me), System.currentTimeMillis(),
				"song.mp3", 8, info.length, info, 1);
		String downloaded = "select count(*) from GPgroupFile where userId = ? and groupId = ? and groupFileHasDown = 1";
		// One matching row shows the inserted file was stored as downloaded for this user and
		// group.
		assertEquals(1, count(downloaded, id(me), gid));
		GroupSettingActivity settings = openSettings(me, gid);
		// The settings screen loads the phone's files of the group into a static list; waiting for
		// it ensures the file is known before clearing.
		AppHarness.await("the local files", () -> GroupSettingActivity.groupFiles.size() == 1);
		ChatActivity chat = ChatActivity.instance2;
		((EditText) chat.findViewById(R.id.chat_content)).setText("hello group");
		chat.findViewById(R.id.chat_send).performClick();
		String messages = "select count(*) from GPgroupMessage where userId = ? and groupId = ?";
		AppHarness.await("the message stored", () -> count(messages, id(me), gid) > 0);

		settings.findViewById(R.id.group_clear_groupmsg).performClick();
		// The clear runs on the click itself: the toast and the counts are checked right after it
		// without waiting.
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(messages, id(me), gid));
		// The open chat's static message list must be emptied too, not only the table.
		assertTrue(ChatActivity.messages.isEmpty());
		settings.findViewById(R.id.group_clear_groupfile).performClick();
		assertEquals(0, count(downloaded, id(me), gid));
	}

	private static int position(List members, long userId) {
		for (int i = 0; i < members.size(); i++) {
			if (((RecordItem) members.get(i)).userId == userId) {
				return i;
			}
		}
		// A missing user fails the test with the id, instead of returning an index that would
		// click the wrong row.
		throw new AssertionError("not listed: " + userId);
	}

	@Test
	public void theCreatorHandsTheGroupToAnotherMember() throws Exception {
		long gid = createGroup(me, "Kappa");
		ChatSession heir = otherPhone();
		join(me, heir, gid, FileAttributes.ordinary);
		GroupSettingActivity settings = openSettings(me, gid);
		settings.findViewById(R.id.group_button_transfer).performClick();
		Intent opened = shadowOf(settings).getNextStartedActivity();
		TransferGroupActivity transfer = Robolectric.buildActivity(TransferGroupActivity.class, opened).setup().get();
		ListView list = transfer.findViewById(R.id.transgroup_listview);
		// Positions in sortedMembers are used as rows of the transfer list, so this relies on both
		// lists having the same order.
		int mine = position(GroupSettingActivity.sortedMembers, id(me));
		list.performItemClick(null, mine, mine);
		// Picking oneself shows a toast and opens no confirmation; the later getLatestDialog is
		// the heir's.
		assertEquals("不能转让给自己！", ShadowToast.getTextOfLatestToast());
		int row = position(GroupSettingActivity.sortedMembers, id(heir));
		list.performItemClick(null, row, row);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation shows the chosen member's id.
		assertEquals("" + id(heir), ((TextView) confirm.findViewById(R.id.dialog_transgroup_user)).getText().toString());
		confirm.findViewById(R.id.dialog_transgroup_ok).performClick();
		awaitToast("转让成功！");
		assertTrue(transfer.isFinishing());
		assertEquals(FileAttributes.creator, member(heir, gid, id(heir)).getRole());
		// After the hand-over the heir is creator and the former creator stays on as
		// administrator.
		assertEquals(FileAttributes.administrator, member(heir, gid, id(me)).getRole());

		// The transfer screen's result is handed to settings by hand; the reload it triggers must
		// put the new creator first.
		shadowOf(settings).receiveResult(opened, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());
		AppHarness.await("the new creator first", () -> ((RecordItem) GroupSettingActivity.sortedMembers.get(0)).userId == id(heir));
		for (int control : new int[] { R.id.group_button_transfer, R.id.group_image_name }) {
			ShadowToast.reset();
			settings.findViewById(control).performClick();
			// showedToast is used because the reload may show other toasts; each control must
			// still give the refusal.
			assertTrue(ShadowToast.showedToast(ONLY_CREATOR));
		}
	}

	@Test
	public void aChangeOrReloadThatTheServerRefusesShowsItsError() throws Exception {
		long gid = createGroup(me, "Xi");
		ChatSession heir = otherPhone();
		join(me, heir, gid, FileAttributes.ordinary);
		GroupSettingActivity settings = openSettings(me, gid);
		// handed over and removed elsewhere, while this screen still offers the creator's controls
		assertEquals(ResultCode.SUCCESS, me.changeGroupName(gid, id(heir)));
		assertEquals(ResultCode.SUCCESS, heir.getServer().deleteGroupUser(new PairLongMessage(gid, id(me))));
		settings.findViewById(R.id.group_button_permission).performClick();
		tapInPopup(settings, R.id.group_text_forbid);
		// The server refuses the permission change and the screen shows the error code's text as a
		// toast.
		awaitToast(ResultCode.ERROR.toString());

		ShadowToast.reset();
		settings.findViewById(R.id.group_button_transfer).performClick();
		// A transfer result with no data makes the screen reload; the server refuses that too, and
		// the loading dialog must still be dismissed.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK, null);
		awaitToast(ResultCode.ERROR.toString());
		assertFalse(settings.loadingDialog.isShowing());
	}

	private static GroupUsersActivity openMembers(GroupSettingActivity settings) {
		settings.findViewById(R.id.groupset_users).performClick();
		return Robolectric.buildActivity(GroupUsersActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theMemberListShowsAvatarsAndISetMyNicknameInTheGroup() throws Exception {
		long gid = createGroup(me, "Lambda");
		ChatSession member = otherPhone();
		BlobMessage face = new BlobMessage();
		try (InputStream png = getClass().getResourceAsStream("/admin/group.png")) {
			face.blob = png.readAllBytes();
		}
		assertEquals(ResultCode.SUCCESS, member.getServer().setUserImageData(face));
		join(me, member, gid, FileAttributes.ordinary);
		GroupUsersActivity users = openMembers(openSettings(me, gid));
		ListView list = users.findViewById(R.id.groupusers_listview);
		// Two rows: the creator and the one member.
		assertEquals(2, list.getAdapter().getCount());
		// Avatars are loaded in the background into a static cache keyed by user id, so both
		// entries are awaited.
		AppHarness.await("the avatars", () -> AvatarLoader.avatarCache.containsKey(id(member)) && AvatarLoader.avatarCache.containsKey(id(me)));
		// A width of 4 shows the cached bitmap was decoded from the bytes uploaded above.
		assertEquals(4, ((Bitmap) AvatarLoader.avatarCache.get(id(member))).getWidth());

		users.findViewById(R.id.groupusers_rename).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.dialog_rename_et)).setText("Boss");
		rename.findViewById(R.id.dialog_rename_ok).performClick();
		// The adapter row is looked up at my position in sortedMembers, relying on the adapter
		// keeping that order.
		AppHarness.await("my new nickname", () -> "Boss".equals(((RecordItem) list.getAdapter().getItem(position(GroupSettingActivity.sortedMembers, id(me)))).getName()));
		assertEquals("Boss", member(member, gid, id(me)).getName());
	}

	private static GroupUserInfoActivity openProfile(GroupUsersActivity users, long userId) {
		ListView list = users.findViewById(R.id.groupusers_listview);
		int row = position(GroupSettingActivity.sortedMembers, userId);
		list.performItemClick(null, row, row);
		GroupUserInfoActivity profile = Robolectric.buildActivity(GroupUserInfoActivity.class,
				shadowOf(users).getNextStartedActivity()).setup().get();
		// The profile fills in asynchronously; its id text matching the user shows the right
		// member loaded.
		AppHarness.await("the profile", () -> text(profile, R.id.groupuserinfo_userID).equals("" + userId));
		return profile;
	}

	@Test
	public void theCreatorViewsAProfileMakesAnAdministratorAndRemovesAMember() throws Exception {
		long gid = createGroup(me, "Mu");
		ChatSession helper = otherPhone();
		ChatSession troll = otherPhone();
		join(me, helper, gid, FileAttributes.ordinary);
		join(me, troll, gid, FileAttributes.ordinary);
		GroupUsersActivity users = openMembers(openSettings(me, gid));

		GroupUserInfoActivity profile = openProfile(users, id(helper));
		// The profile's mail field shows the member's server userName.
		assertEquals(helper.getServer().userName, text(profile, R.id.groupuserinfo_mail));
		Button setManager = profile.findViewById(R.id.groupuserinfo_setManager);
		assertEquals("设置管理员", setManager.getText().toString());
		setManager.performClick();
		awaitToast("修改成功");
		// After the change the same button offers the reverse action.
		assertEquals("取消管理员", setManager.getText().toString());
		assertEquals(FileAttributes.administrator, member(helper, gid, id(helper)).getRole());

		GroupUserInfoActivity trollsProfile = openProfile(users, id(troll));
		trollsProfile.findViewById(R.id.groupuserinfo_expelledGroup).performClick();
		awaitToast("逐出成功");
		assertTrue(trollsProfile.isFinishing());
		assertEquals(null, member(me, gid, id(troll)));
		assertFalse(listed(troll, gid));
	}

	@Test
	public void anAdministratorMayRemoveOnlyOrdinaryMembersAndAnOrdinaryMemberNobody() throws Exception {
		ChatSession creator = otherPhone();
		long gid = createGroup(creator, "Nu");
		ChatSession otherAdmin = otherPhone();
		ChatSession ordinary = otherPhone();
		join(creator, me, gid, FileAttributes.administrator);
		join(creator, otherAdmin, gid, FileAttributes.administrator);
		join(creator, ordinary, gid, FileAttributes.ordinary);
		GroupUsersActivity users = openMembers(openSettings(me, gid));
		// An administrator sees neither control on the creator or on another administrator.
		for (ChatSession untouchable : new ChatSession[] { creator, otherAdmin }) {
			GroupUserInfoActivity profile = openProfile(users, id(untouchable));
			assertFalse(profile.findViewById(R.id.groupuserinfo_setManager).isShown());
			assertFalse(profile.findViewById(R.id.groupuserinfo_expelledGroup).isShown());
		}
		GroupUserInfoActivity profile = openProfile(users, id(ordinary));
		// On an ordinary member an administrator may only remove, not promote.
		assertFalse(profile.findViewById(R.id.groupuserinfo_setManager).isShown());
		profile.findViewById(R.id.groupuserinfo_expelledGroup).performClick();
		awaitToast("逐出成功");
		assertEquals(null, member(creator, gid, id(ordinary)));

		assertEquals(ResultCode.SUCCESS, creator.getServer().setGroupUserType(new TypedRecord(gid, id(me), FileAttributes.ordinary)));
		GroupUsersActivity asOrdinary = openMembers(openSettings(me, gid));
		GroupUserInfoActivity adminsProfile = openProfile(asOrdinary, id(otherAdmin));
		assertFalse(adminsProfile.findViewById(R.id.groupuserinfo_setManager).isShown());
		assertFalse(adminsProfile.findViewById(R.id.groupuserinfo_expelledGroup).isShown());
	}

	/**
	 * The message type is appended to this prefix as its enum ordinal, so the column stores
	 * ordinals.
	 */
	private static final String INBOX = "select count(*) from GPmessage where userId = ? and groupId = ? and messageType = ";

	/** A join request reaches this phone's inbox through the service's heartbeat; then the inbox is opened. */
	private GroupMessageActivity inboxWithRequest(ChatSession applicant, long gid) throws Exception {
		assertEquals(ResultCode.SUCCESS, applicant.joinGroup(gid, "I like cats"));
		// The request reaches this phone only through the service's heartbeat, so the stored row
		// is awaited.
		AppHarness.await("the request in the inbox", () -> count(INBOX + MessageType.IntoGroupApply.ordinal(), id(me), gid) == 1);
		Fragment_group tab = openGroupTab(me);
		// This view opens the group message inbox.
		tab.getView().findViewById(R.id.framelv_group_info).performClick();
		return Robolectric.buildActivity(GroupMessageActivity.class, shadowOf(tab.getActivity()).getNextStartedActivity())
				.setup().get();
	}

	private ApplyActivity openRequest(GroupMessageActivity inbox, String applicantName) {
		ListView list = inbox.findViewById(R.id.groupmessage_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The title is the group name, two spaces and a fixed label; the name is hard-coded, so
		// each test using this must create a group named "Omicron".
		assertEquals("Omicron  入群申请", ((TextView) row.findViewById(R.id.message_item_name)).getText().toString());
		assertEquals(applicantName + ":I like cats", ((TextView) row.findViewById(R.id.message_item_reason)).getText().toString());
		// The row's reason line is the applicant's name and reason, while the apply screen shows
		// the bare reason.
		list.performItemClick(row, 0, 0);
		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
		assertEquals("I like cats", text(apply, R.id.message_item_reason));
		return apply;
	}

	/** What the applicant's phone does on its heartbeat: pull the events and store each as EventDispatchTask does. */
	private static void receiveEvents(ChatSession phone) {
		// Both dates are the epoch; sendRequest fills the packet in place, and each returned event
		// is stored through handleEvent so the inbox queries below can see it.
		MessageListPacket events = new MessageListPacket(new Date(0), new Date(0), 0, 1000, GroupState.startTime, true);
		assertEquals(ResultCode.SUCCESS, phone.getServer().sendRequest(events));
		for (Object event : events.messages) {
			phone.handleEvent((MediaRecord) event);
		}
	}

	@Test
	public void theInboxListsAJoinRequestAndApprovingItLetsTheApplicantIn() throws Exception {
		long gid = createGroup(me, "Omicron");
		// A notice, saved as GroupSettingRenameTask saves it: only a holder of the group key can read it.
		assertEquals(ResultCode.SUCCESS, me.getGroupFileLength(gid, "welcome"));
		ChatSession applicant = otherPhone();
		ApplyActivity apply = openRequest(inboxWithRequest(applicant, gid), applicant.getServer().userName);
		apply.findViewById(R.id.agree).performClick();
		awaitToast("同意加入");
		assertTrue(apply.isFinishing());

		assertTrue(listed(applicant, gid));
		assertEquals(FileAttributes.ordinary, member(me, gid, id(applicant)).getRole());
		assertEquals(ResultCode.SUCCESS, applicant.loadNickname(gid));
		// Reading the notice needs the group key, so the applicant reads it only after being
		// admitted.
		assertEquals("welcome", applicant.nickname);
		receiveEvents(applicant);
		// The approval reaches the applicant as one pass event in its inbox.
		assertEquals(1, count(INBOX + MessageType.IntoGroupPass.ordinal(), id(applicant), gid));
	}

	@Test
	public void refusingARequestLeavesTheApplicantOutsideAndTellsThemWhy() throws Exception {
		long gid = createGroup(me, "Omicron");
		ChatSession applicant = otherPhone();
		ApplyActivity apply = openRequest(inboxWithRequest(applicant, gid), applicant.getServer().userName);
		apply.findViewById(R.id.refuse).performClick();
		awaitToast("拒绝加入");
		// Refusing removes the request from the creator's inbox.
		assertEquals(0, count(INBOX + MessageType.IntoGroupApply.ordinal(), id(me), gid));

		assertFalse(listed(applicant, gid));
		assertEquals(null, member(me, gid, id(applicant)));
		// The applicant was never admitted, so fetching the group key must fail.
		assertNotEquals(ResultCode.SUCCESS, applicant.fetchGroupKey(gid));
		receiveEvents(applicant);
		Cursor c = UILApplication.fileDatabase.openDatabase().rawQuery(
				"select messageData, messageDataLen from GPmessage where userId = ? and groupId = ? and messageType = "
						+ MessageType.IntoGroupRefused.ordinal(), new String[] { "" + id(applicant), "" + gid });
		assertTrue(c.moveToFirst());
		// The stored blob is read up to the stored length, decoded as UTF-8 and compared with the
		// expected refusal text.
		assertEquals("拒绝", new String(c.getBlob(0), 0, c.getInt(1), "UTF-8"));
		c.close();
		UILApplication.fileDatabase.closeDatabase();
	}
}
