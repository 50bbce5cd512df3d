/*
 * Static helpers and state shared by all Robolectric job tests in one run: a lazily started
 * server, the other phones' sessions, and a counter that names their accounts. startService stops
 * the previous test's sessions before it starts the service, so tests call it first. signUp and
 * logIn call the session in the order the app's tasks use, and every other wait is built on await.
 */
package com.example.zerocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.client.BaseClient;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.net.type.MemberRole;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.stub.StubServer;
import com.example.zerocloud.transfer.ChatSession;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the job tests share: the replacement server on the app's own address (port 9999 of the name
 * that the hosts file maps), a wait that keeps the main looper turning, and the app's service
 * started as the host starts it; the taps, look-ups and other phones that several job tests use.
 */
public final class AppHarness {
	/**
	 * Created once by server() and never replaced here, so every test shares one instance and the
	 * accounts made on it.
	 */
	private static StubServer server;
	private static final List<ChatSession> phones = new ArrayList<>();
	private static int others;

	private AppHarness() {
	}

	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = new StubServer(9999, 0, 0).start();
			} catch (Exception e) {
				// A start failure becomes an AssertionError, so the calling test fails instead of
				// erroring.
				throw new AssertionError("replacement server did not start", e);
			}
		}
		return server;
	}

	/** Turns the main looper until the condition holds, or fails after 30 s. */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling first runs whatever background work has posted to the main looper before the
			// condition is read; the 20 ms sleep lets other threads move on.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked only after the condition, so a condition that holds on the
			// last pass still succeeds.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs MyService as the host runs a started service, and waits for the session it makes. */
	public static ChatSession startService() {
		server();
		// The previous test's service session and other phones are stopped first, so their timers
		// stop calling the shared server during this test.
		stop(UILApplication.accountManager);
		phones.forEach(AppHarness::stop);
		phones.clear();
		MyService.running = false;
		// Clearing accountManager lets the wait below tell the new session from a leftover one.
		UILApplication.accountManager = null;
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		await("the service's session", () -> UILApplication.accountManager != null);
		return UILApplication.accountManager;
	}

	/** Ends a session's timers (server poll and keep-alives), which would otherwise outlive its test. */
	public static void stop(ChatSession session) {
		if (session == null) {
			return;
		}
		session.getServer().stopHeartbeat();
		session.getServer().stopKeepAlive();
		if (session.getClients() != null) {
			// Clients come back as Objects and are cast to BaseClient; a null list is skipped.
			for (Object client : session.getClients()) {
				((BaseClient) client).stopKeepAlive();
			}
		}
	}

	/**
	 * Registers an account as SendCodeTask and RegisterTask do: the e-mailed code is read from the
	 * server's log, then the account and its keys are created.
	 */
	public static void signUp(ChatSession session, String email, String password) throws Exception {
		assertEquals(ResultCode.SUCCESS, session.getUserIdFromName(email));
		// The code comes from the server's record for this address, so the name look-up must come
		// first.
		String code = server().getVerificationCode(email);
		assertEquals(ResultCode.SUCCESS,
				session.createEncryptedGroup(email, code, password, "hint of " + email, "", "activation"));
	}

	/**
	 * Logs in as AccountCheckTask, CredentialLoginTask and LoginFallbackTask do: session, password,
	 * then the clouds and the data servers.
	 */
	public static void logIn(ChatSession session, String email, String password) {
		assertEquals(ResultCode.SUCCESS, session.getUserIdFromName(email));
		assertEquals(ResultCode.SUCCESS, session.loginWithPassword(email, password, "", "robolectric", false));
		assertEquals(ResultCode.SUCCESS, session.loadServerList());
		assertEquals(ResultCode.SUCCESS, session.loadServerEntries());
	}

	/** Another person's phone: a session with an account of its own, stopped when the next service starts. */
	public static ChatSession otherPhone() throws Exception {
		ChatSession phone = new ChatSession();
		String email = "phone-" + (++others) + "@example.com";
		signUp(phone, email, "secret");
		logIn(phone, email, "secret");
		phones.add(phone);
		return phone;
	}

	/** A group made as CreateGroupTask makes it. */
	public static long createGroup(ChatSession creator, String name) {
		CustomFile g = new CustomFile();
		g.setName(name);
		g.setPath("about " + name);
		g.setCategory(MemberRole.friends);
		g.setLocation(FileLocation.administrator);
		g.setHash("");
		assertEquals(ResultCode.SUCCESS, creator.createGroup(g, "activation", creator.getContacts()));
		// Returns the creator's uploadId as it stands after createGroup succeeds.
		return creator.uploadId;
	}

	/** Taps a view and lets the main looper run what the tap posted. */
	public static void click(View view) {
		assertTrue(view.performClick());
		// A condition that is already true still idles the looper once, which runs what the click
		// posted.
		await("click", () -> true);
	}

	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Waits for the dialog that holds the given view to show, and returns that view. */
	public static View dialogView(int id) {
		// Polls because a posted task may show the dialog later; the latest dialog must be showing
		// and hold the id.
		await("a dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * Waits for a toast to have been shown since the toasts were last reset, whether or not a later
	 * toast has replaced it since.
	 */
	public static void awaitToast(String text) {
		await("the toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** A read-only content provider standing in for the phone's media store: subclasses answer query(). */
	public abstract static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		/** MediaStore.scanFile's call: the scanned file's entry, whose address carries the file's path. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle entry = new Bundle();
			// The answer's Uri has the content scheme and authority media, with arg as its path,
			// so the caller can get the file path back from it.
			entry.putParcelable(Intent.EXTRA_STREAM,
					new Uri.Builder().scheme("content").authority("media").path(arg).build());
			return entry;
		}
	}
}
