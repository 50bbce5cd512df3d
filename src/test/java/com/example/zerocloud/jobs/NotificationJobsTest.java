/*
 * Drives the notification screens end to end under Robolectric. Before each test the database
 * singleton is reset, a service session is started, and a fresh account is signed up and logged
 * in. Tests then click through the group-management, push and history screens, and check both what
 * the screens show and what the server returns through the same session. The UI helpers (tap,
 * open, find, row) build the activity a click started and lay lists out so their rows exist. The
 * server probes (groupsOnServer, sentNotices, createGroup) assert SUCCESS before handing data
 * back. Screens load and save on background work, so checks wait through AppHarness.await.
 */
package com.example.zerocloud.jobs;

import static com.example.zerocloud.AppHarness.await;
import static com.example.zerocloud.AppHarness.awaitToast;
import static com.example.zerocloud.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.AppHarness;
import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.message.AttributeListResponse;
import com.example.zerocloud.message.LongMessage2;
import com.example.zerocloud.message.NamedItemsRequest;
import com.example.zerocloud.message.RangeListResponse;
import com.example.zerocloud.message.RecordQuery;
import com.example.zerocloud.message.StringListMessage;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.model.FuncRange;
import com.example.zerocloud.model.ProgressInfo;
import com.example.zerocloud.net.type.GroupState;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.ui.GroupMessageActivity;
import com.example.zerocloud.ui.GroupMessageItemActivity;
import com.example.zerocloud.ui.func.FuncCreateGroupActivity;
import com.example.zerocloud.ui.func.FuncDetailNotifyActivity;
import com.example.zerocloud.ui.func.FuncEditGroupActivity;
import com.example.zerocloud.ui.func.FuncGroupManageActivity;
import com.example.zerocloud.ui.func.FuncHistoryNotifyActivity;
import com.example.zerocloud.ui.func.FuncPushNotifyActivity;
import com.example.zerocloud.ui.func.FunctionActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J59 to J61: notification groups, pushing a notice that another account receives, and the history
 * of sent notices, each from the advanced-functions menu against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
	/**
	 * Static so the count keeps rising across the per-test instances JUnit creates, which gives
	 * every signUp in a run a different email.
	 */
	private static int accounts;

	/**
	 * The account each test acts as. The screens use it until j60 hands
	 * UILApplication.accountManager to a second session.
	 */
	private ChatSession sender;

	@Before
	public void logIn() throws Exception {
		// Clears the private static dbHelper field by reflection, so the following getInstance
		// call builds a helper for this test's application instead of returning one kept from an
		// earlier test.
		Field helper = DatabaseHelper.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		UILApplication.fileDatabase = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// startService returns the session the app itself uses, so the screens and these server
		// probes act for the same logged-in account.
		sender = AppHarness.startService();
		signUp(sender);
	}

	private static void signUp(ChatSession session) throws Exception {
		// The counter plus nanoTime keeps addresses distinct even within one counter value. The
		// password is derived from the email so that logIn can repeat it.
		String email = "notify-" + (++accounts) + "-" + System.nanoTime() + "@example.com";
		AppHarness.signUp(session, email, "secret-" + email);
		AppHarness.logIn(session, email, "secret-" + email);
	}

	/** Taps a row of the advanced-functions menu (or a button of any screen) and opens what it starts. */
	private static <T extends Activity> T tap(Activity from, int id, Class<T> next) {
		// Robolectric does not start the next activity on a click; it only records the Intent,
		// which open then checks and builds.
		from.findViewById(id).performClick();
		return open(from, next);
	}

	private static <T extends Activity> T open(Activity from, Class<T> next) {
		// getNextStartedActivity consumes the recorded Intent and returns null when nothing was
		// started, so a click that opened nothing fails here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		// setup runs create, start, resume and visible, so the new screen's views exist and its
		// load work has been kicked off.
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	/**
	 * A fresh menu is built on every call; the tests never reuse one, so no previously recorded
	 * Intent can be read by mistake.
	 */
	private static FunctionActivity menu() {
		return Robolectric.buildActivity(FunctionActivity.class).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * Like find, but fails with the text it looked for when no row matches.
	 */
	private static View row(ListView list, int id, String text) {
		View row = find(list, id, text);
		assertTrue("no row shows " + text, row != null);
		return row;
	}

	/** Lays the list out and returns the row whose view {@code id} shows {@code text}, or null. */
	private static View find(ListView list, int id, String text) {
		// A ListView creates child views only during layout, so the list is measured and laid out
		// at 480x1600 first. Rows that do not fit in that height are never created and cannot be
		// found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			View label = child.findViewById(id);
			// Matches the whole text exactly. A row whose id view is missing or not a TextView is
			// skipped.
			if (label instanceof TextView && text.equals(((TextView) label).getText().toString())) {
				return child;
			}
		}
		return null;
	}

	private static List<FileBatch> groupsOnServer(ChatSession session) throws Exception {
		AttributeListResponse list = new AttributeListResponse();
		// The server fills list.items; any code other than SUCCESS fails the test before the items
		// are read.
		assertEquals(ResultCode.SUCCESS, session.getServer().getNotificationGroupList(list));
		return list.items;
	}

	private static List<ProgressInfo> sentNotices(ChatSession session) {
		// Asks for up to 1000 notices between the epoch and now, with GroupState.startTime and
		// false passed as they stand.
		RecordQuery query = new RecordQuery(new Date(0), new Date(), 0, 1000, GroupState.startTime, false);
		try {
			assertEquals(ResultCode.SUCCESS, session.getServer().getNotificationList(query));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return query.getItems();
	}

	private static long createGroup(ChatSession session, String name, long begin, long end) throws Exception {
		// One inclusive range per group; for example, (100, 199) covers 100 numbers, as the create
		// screen's count in j59 shows.
		StringListMessage request = new StringListMessage(name, Arrays.asList(new FuncRange(begin, end)));
		assertEquals(ResultCode.SUCCESS, session.getServer().createNotificationGroup(request));
		// The create call returns no ID, so the group is looked up again by name. With duplicate
		// names the first listed wins. Its getTimestamp is what the tests pass back as the group
		// ID to deleteNotificationGroup.
		for (FileBatch group : groupsOnServer(session)) {
			if (group.getName().equals(name)) {
				return group.getTimestamp();
			}
		}
		throw new AssertionError(name + " not on the server");
	}

	/**
	 * Walks one group through the screens from an empty list to creation, rename plus an extra
	 * range, and deletion, checking the empty-list icon and the server's copy at each stage.
	 */
	@Test
	public void j59ManageNotificationGroupsListCreateEditAndDelete() throws Exception {
		FuncGroupManageActivity manage = tap(menu(), R.id.function_manage_group, FuncGroupManageActivity.class);
		ExpandableListView list = manage.findViewById(R.id.func_groupmanage_listview);
		// The adapter appears only once the first load has finished. With no groups, the empty
		// icon stays visible.
		await("the empty group list", () -> list.getExpandableListAdapter() != null);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.func_groupmanage_icon).getVisibility());

		FuncCreateGroupActivity create = tap(manage, R.id.func_groupmanage_create, FuncCreateGroupActivity.class);
		type(create, R.id.func_creategroup_name, "一班");
		type(create, R.id.func_creategroup_begin, "100");
		type(create, R.id.func_creategroup_end, "199");
		create.findViewById(R.id.func_creategroup_add).performClick();
		// The add button appends a range row whose count is end - begin + 1, so 100..199 shows
		// 100.
		View range = row(create.findViewById(R.id.func_creategroup_listview), R.id.func_creategroup_itembegin, "100");
		assertEquals("199", text(range, R.id.func_creategroup_itemend));
		assertEquals("100", text(range, R.id.func_creategroup_itemcount));
		create.findViewById(R.id.func_creategroup_ok).performClick();
		// The create screen finishes only after the save succeeds; the manage list then reloads,
		// shows one group and hides the icon.
		await("the group to be created", create::isFinishing);
		await("the list to show it", () -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(View.GONE, manage.findViewById(R.id.func_groupmanage_icon).getVisibility());

		// The groupopen view in a row starts the edit screen.
		row(list, R.id.groupname, "一班").findViewById(R.id.groupopen).performClick();
		FuncEditGroupActivity edit = open(manage, FuncEditGroupActivity.class);
		assertEquals("一班", text(edit.getWindow().getDecorView(), R.id.func_creategroup_name));
		type(edit, R.id.func_creategroup_name, "一班和老师");
		// Adding 7..7 appends a one-number range after the kept 100..199. The server returns them
		// in that order, as the index checks below require.
		type(edit, R.id.func_creategroup_begin, "7");
		type(edit, R.id.func_creategroup_end, "7");
		edit.findViewById(R.id.func_creategroup_add).performClick();
		edit.findViewById(R.id.func_creategroup_ok).performClick();
		await("the group to be saved", edit::isFinishing);
		await("the list to show the new name", () -> find(list, R.id.groupname, "一班和老师") != null);
		List<FileBatch> onServer = groupsOnServer(sender);
		assertEquals(1, onServer.size());
		List<FuncRange> ranges = onServer.get(0).getEntries();
		assertEquals(2, ranges.size());
		assertEquals(100, ranges.get(0).getBegin());
		assertEquals(199, ranges.get(0).getEnd());
		assertEquals(7, ranges.get(1).getBegin());
		assertEquals(7, ranges.get(1).getEnd());

		row(list, R.id.groupname, "一班和老师").findViewById(R.id.groupopen).performClick();
		FuncEditGroupActivity delete = open(manage, FuncEditGroupActivity.class);
		// Delete on the edit screen removes the group on the server and finishes. The manage list
		// then empties and shows the icon again.
		delete.findViewById(R.id.func_creategroup_delete).performClick();
		await("the group to be deleted", delete::isFinishing);
		await("the list to be empty again", () -> list.getExpandableListAdapter().getGroupCount() == 0);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.func_groupmanage_icon).getVisibility());
		assertEquals(0, groupsOnServer(sender).size());
	}

	/**
	 * Counts the GPmessage rows stored for one user, which is where fetched notices land.
	 * openDatabase is matched by closeDatabase in finally even if the query throws.
	 */
	private static int inboxRows(long userId) {
		SQLiteDatabase db = UILApplication.fileDatabase.openDatabase();
		try (Cursor c = db.rawQuery("select count(*) from GPmessage where userId = ?", new String[] { "" + userId })) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			UILApplication.fileDatabase.closeDatabase();
		}
	}

	/**
	 * Needs two accounts. The sender pushes through the screen and once through the API. The
	 * receiver's heartbeat fetches both notices, and the receiver opens one and deletes the other.
	 * The sender then sees the acknowledgement in its sent list.
	 */
	@Test
	public void j60PushANoticeToAGroupAndASingleIdThatTheOtherPhoneReceivesAndAcknowledges() throws Exception {
		ChatSession other = new ChatSession();
		signUp(other);
		// serial is the account number that group ranges address.
		long me = sender.getServer().serial;
		long them = other.getServer().serial;
		// The numbers this account may address (SettingActivity's QueryTask) take in the other account.
		RangeListResponse section = new RangeListResponse();
		assertEquals(ResultCode.SUCCESS, sender.getServer().getNotificationNumberSection(section));
		// Only the first allowed range is checked. The test requires the receiver's number to fall
		// in it before building groups on that number.
		FuncRange allowed = (FuncRange) section.items.get(0);
		assertTrue(allowed.getBegin() <= them && them <= allowed.getEnd());
		// Both groups reach the receiver, yet each send stores one inbox row for it: two sends
		// lead to the count of 2 awaited below.
		createGroup(sender, "一班", me, them);
		createGroup(sender, "单人", them, them);

		FuncPushNotifyActivity push = tap(menu(), R.id.function_push_notification, FuncPushNotifyActivity.class);
		ExpandableListView groups = push.findViewById(R.id.func_pushnotify_exlistview);
		await("the groups to choose from", () -> groups.getExpandableListAdapter().getGroupCount() == 2);
		type(push, R.id.func_pushnotify_title, "明天停课");
		type(push, R.id.func_pushnotify_content, "因天气原因，明天停课一天。");
		row(groups, R.id.groupname, "一班").findViewById(R.id.groupcheck).performClick();
		row(groups, R.id.groupname, "单人").findViewById(R.id.groupcheck).performClick();
		push.findViewById(R.id.func_pushnotify_send).performClick();
		// Sending finishes the screen at once, before the server replies. The result only shows
		// later as a toast.
		assertTrue(push.isFinishing());
		awaitToast("发送成功");
		// A second notice from the same account.
		assertEquals(ResultCode.SUCCESS, sender.getServer().sendNotification(
				new NamedItemsRequest("带乐谱", "明天带上乐谱。", groupsOnServer(sender))));

		// The other phone: its session is the app's, and its heartbeat fetches the notices.
		sender.getServer().stopHeartbeat();
		// From here the app's session is the receiver's, so both the heartbeat and the inbox
		// screen act for that account.
		UILApplication.accountManager = other;
		// Stopped in finally, so a timed-out wait does not leave the heartbeat running into later
		// tests.
		other.getServer().startHeartbeat(100);
		try {
			await("the notices in the other phone's inbox", () -> inboxRows(them) == 2);
		} finally {
			other.getServer().stopHeartbeat();
		}
		GroupMessageActivity inbox = Robolectric.buildActivity(GroupMessageActivity.class).setup().get();
		ListView rows = inbox.findViewById(R.id.groupmessage_listview);
		assertEquals(2, rows.getAdapter().getCount());
		View first = row(rows, R.id.message_item_reason, "因天气原因，明天停课一天。");
		// Opens the row at its adapter position; the item screen shows the sender's serial in the
		// form (ID:n).
		rows.performItemClick(first, rows.getPositionForView(first), 0);
		GroupMessageItemActivity notice = open(inbox, GroupMessageItemActivity.class);
		View shown = notice.getWindow().getDecorView();
		assertEquals("明天停课", text(shown, R.id.func_detail_title));
		assertEquals("因天气原因，明天停课一天。", text(shown, R.id.func_detail_content));
		assertEquals("(ID:" + me + ")", text(shown, R.id.func_detail_userid));
		// Only the opened notice is marked read.
		SQLiteDatabase db = UILApplication.fileDatabase.openDatabase();
		// group_concat returns the titles of every row with messageNeedDeal = 1, so a single title
		// means exactly one row has the flag.
		assertEquals("明天停课", DatabaseUtils.stringForQuery(db,
				"select group_concat(messageTitle) from GPmessage where messageNeedDeal = 1", null));
		UILApplication.fileDatabase.closeDatabase();

		// Deleting the other notice leaves the opened one in the inbox.
		int second = rows.getPositionForView(row(rows, R.id.message_item_reason, "明天带上乐谱。"));
		// The listener is called directly with a null view, with the position standing for both
		// position and id. Its dialog's OK removes the row from GPmessage and from the adapter.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, second, second);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
		assertEquals(1, inboxRows(them));
		assertEquals(1, rows.getAdapter().getCount());

		// The newest sent notice is listed first.
		await("the receipt", () -> sentNotices(sender).get(1).getHeight() == 1);
		assertEquals(0, sentNotices(sender).get(0).getHeight());
		ProgressInfo sent = sentNotices(sender).get(1);
		// The first notice was sent to the two checked groups; the test expects getWidth 1 and two
		// getFrames entries for it.
		assertEquals(1, sent.getWidth());
		assertEquals(2, sent.getFrames().size());
	}

	@Test
	public void j61HistoryOfSentNoticesAndOneOpenedInFull() throws Exception {
		long me = sender.getServer().serial;
		// Ranges may cover numbers with no account behind them; creating the groups still
		// succeeds.
		createGroup(sender, "一班", me, me + 1);
		createGroup(sender, "二班", me + 2, me + 3);
		NamedItemsRequest notice = new NamedItemsRequest("家长会", "周五下午三点开家长会。", groupsOnServer(sender));
		assertEquals(ResultCode.SUCCESS, sender.getServer().sendNotification(notice));

		FuncHistoryNotifyActivity history = tap(menu(), R.id.function_history_notification, FuncHistoryNotifyActivity.class);
		ListView rows = history.findViewById(R.id.func_history_listview);
		await("the sent notices", () -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		View row = row(rows, R.id.func_history_itemContent, "周五下午三点开家长会。");
		assertEquals("一班 ,二班", text(row, R.id.func_history_itemName));

		rows.performItemClick(row, 0, 0);
		FuncDetailNotifyActivity detail = open(history, FuncDetailNotifyActivity.class);
		View shown = detail.getWindow().getDecorView();
		assertEquals("家长会", text(shown, R.id.func_detail_title));
		assertEquals("周五下午三点开家长会。", text(shown, R.id.func_detail_content));
		assertEquals("一班 ,二班", text(shown, R.id.func_detail_username));
		// The detail screen shows the time exactly as the history row formats it.
		assertEquals(text(row, R.id.func_history_itemTime), text(shown, R.id.func_detail_time));
	}

	/**
	 * The toast is read right after the click, so the screen must validate on the main thread
	 * before any server call, and must stay open when it refuses.
	 */
	private static void refused(Activity screen, int button, String toast) {
		screen.findViewById(button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/**
	 * Checks run in order: title, then content (whitespace only counts as missing), then at least
	 * one group. Each click stops at the first failure, and nothing reaches the server.
	 */
	@Test
	public void aNoticeWithoutTitleContentOrGroupIsNotSent() throws Exception {
		// The group exists only so that the push list loads; it is never checked.
		createGroup(sender, "一班", sender.getServer().serial + 1, sender.getServer().serial + 1);
		FuncPushNotifyActivity push = tap(menu(), R.id.function_push_notification, FuncPushNotifyActivity.class);
		ExpandableListView groups = push.findViewById(R.id.func_pushnotify_exlistview);
		await("the groups to choose from", () -> groups.getExpandableListAdapter().getGroupCount() == 1);

		refused(push, R.id.func_pushnotify_send, "请输入通知标题");
		type(push, R.id.func_pushnotify_title, "停课");
		type(push, R.id.func_pushnotify_content, "   ");
		refused(push, R.id.func_pushnotify_send, "请输入通知内容");
		type(push, R.id.func_pushnotify_content, "明天停课。");
		refused(push, R.id.func_pushnotify_send, "请选择至少一个分组");
		assertTrue(sentNotices(sender).isEmpty());
	}

	@Test
	public void aGroupWithoutNameOrWithAWrongRangeIsNotCreated() throws Exception {
		FuncGroupManageActivity manage = tap(menu(), R.id.function_manage_group, FuncGroupManageActivity.class);
		FuncCreateGroupActivity create = tap(manage, R.id.func_groupmanage_create, FuncCreateGroupActivity.class);
		refused(create, R.id.func_creategroup_ok, "请输入分组名称");
		type(create, R.id.func_creategroup_name, "一班");
		// A name alone is refused while the range list is empty.
		refused(create, R.id.func_creategroup_ok, "请添加至少一个号段");
		type(create, R.id.func_creategroup_begin, "200");
		type(create, R.id.func_creategroup_end, "100");
		// A begin above the end and a begin that is not numeric are both refused at add time, so
		// the range list stays empty.
		refused(create, R.id.func_creategroup_add, "请输入正确的起止号码");
		type(create, R.id.func_creategroup_begin, "1x");
		refused(create, R.id.func_creategroup_add, "请输入正确的起止号码");
		assertEquals(0, ((ListView) create.findViewById(R.id.func_creategroup_listview)).getAdapter().getCount());
		assertTrue(groupsOnServer(sender).isEmpty());
	}

	@Test
	public void aGroupThatIsGoneIsRefusedWhenSavedOrPushedTo() throws Exception {
		long id = createGroup(sender, "一班", sender.getServer().serial + 1, sender.getServer().serial + 1);
		FuncGroupManageActivity manage = tap(menu(), R.id.function_manage_group, FuncGroupManageActivity.class);
		ExpandableListView list = manage.findViewById(R.id.func_groupmanage_listview);
		await("the group list", () -> list.getExpandableListAdapter() != null);
		row(list, R.id.groupname, "一班").findViewById(R.id.groupopen).performClick();
		FuncEditGroupActivity edit = open(manage, FuncEditGroupActivity.class);
		FuncPushNotifyActivity push = tap(menu(), R.id.function_push_notification, FuncPushNotifyActivity.class);
		ExpandableListView groups = push.findViewById(R.id.func_pushnotify_exlistview);
		await("the groups to choose from", () -> groups.getExpandableListAdapter().getGroupCount() == 1);

		// Meanwhile the group goes (deleted from another screen): its ID is unknown to the server now.
		assertEquals(ResultCode.SUCCESS, sender.getServer().deleteNotificationGroup(new LongMessage2(id)));

		edit.findViewById(R.id.func_creategroup_ok).performClick();
		awaitToast(ResultCode.ERROR.toString());
		// On failure the edit screen stays open.
		assertFalse(edit.isFinishing());

		type(push, R.id.func_pushnotify_title, "停课");
		type(push, R.id.func_pushnotify_content, "明天停课。");
		row(groups, R.id.groupname, "一班").findViewById(R.id.groupcheck).performClick();
		// Clears the edit screen's ERROR toast, so awaitToast can only match the toast from the
		// push.
		ShadowToast.reset();
		push.findViewById(R.id.func_pushnotify_send).performClick();
		awaitToast(ResultCode.ERROR.toString());
		assertTrue(sentNotices(sender).isEmpty());
	}
}
