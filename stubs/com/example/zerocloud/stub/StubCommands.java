// Stand-in for the ZeroCloud servers (main, key and data server): every command the client sends, answered from the state earlier requests built.
package com.example.zerocloud.stub;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.core.types.FileAttributes;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.protocol.CommandType;
import com.example.zerocloud.net.util.StringCipher;
import com.example.zerocloud.stub.StubModel.Account;
import com.example.zerocloud.stub.StubModel.DataEntry;
import com.example.zerocloud.stub.StubModel.FileRecord;
import com.example.zerocloud.stub.StubModel.Folder;
import com.example.zerocloud.stub.StubModel.Fragment;
import com.example.zerocloud.stub.StubModel.Group;
import com.example.zerocloud.stub.StubModel.GroupFile;
import com.example.zerocloud.stub.StubModel.GroupMessage;
import com.example.zerocloud.stub.StubModel.In;
import com.example.zerocloud.stub.StubModel.JoinRequest;
import com.example.zerocloud.stub.StubModel.Member;
import com.example.zerocloud.stub.StubModel.Notice;
import com.example.zerocloud.stub.StubModel.NoticeGroup;
import com.example.zerocloud.stub.StubModel.Out;
import com.example.zerocloud.stub.StubModel.Session;
import com.example.zerocloud.stub.StubModel.Tx;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import static com.example.zerocloud.net.protocol.CommandType.*;
import static com.example.zerocloud.stub.StubModel.now;
import static com.example.zerocloud.stub.StubModel.p16;
import static com.example.zerocloud.stub.StubModel.r256;
import static com.example.zerocloud.stub.StubModel.utf8;

/**
 * Reads each request body with the cipher of its session phase and answers it. Phases:
 * no session, or a session from CREATE_SESSION: plaintext; after VERIFY_EMAIL for an address not yet
 * registered: AES(the e-mailed code) (registration); LOGIN: AES(account), for the request and its reply,
 * and the session stays so keyed if it is refused; after a successful LOGIN: AES(token from the login
 * body), shared by the key and data servers, which see the same session id.
 */
final class StubCommands {

	/** Bodies that the packets write or read on the raw stream, bypassing the session cipher. */
	static final Set<CommandType> RAW_REQUEST = EnumSet.of(CREATE_SESSION, VERIFY_EMAIL, GET_SESSION_KEY, GET_HINT,
			GET_GROUP_KEY, GET_USER_KEY);
	static final Set<CommandType> RAW_REPLY = EnumSet.of(CREATE_SESSION, VERIFY_EMAIL, GET_GROUP_KEY, GET_USER_KEY);
	static final Set<CommandType> KEY_PORT = EnumSet.of(GET_GROUP_KEY, GET_USER_KEY, CREATE_GROUP_KEY,
			CREATE_USER_KEY);
	static final Set<CommandType> DATA_PORT = EnumSet.of(VER_LOGIN, CREATE_FILE, CREATE_GROUP_FILE, WRITE_FILE,
			WRITE_GROUP_FILE, OPEN_FILE, OPEN_GROUP_FILE, READ_FILE, READ_GROUP_FILE, DELETE_FILE, DELETE_GROUP_FILE);
	/** BaseClient's own commands, sent to whichever server the client object points at. */
	static final Set<CommandType> ANY_PORT = EnumSet.of(PING, LOGOUT, QUERY, MESSAGE_LIST);
	/** Commands of a session that has not logged in (registration runs entirely in one). */
	static final Set<CommandType> NO_LOGIN = EnumSet.of(REGISTER, CREATE_TRANSACTION, SUBMIT_TRANSACTION,
			REVOKE_TRANSACTION, GET_KEY_SERVER, CREATE_USER_KEY, GET_USER_KEY, GET_GROUP_KEY);

	static final class Reply {
		ResultCode code;
		byte[] body = new byte[0];
		String key;

		static Reply error(ResultCode code) {
			Reply r = new Reply();
			r.code = code;
			return r;
		}

		static Reply ok(Out out) {
			Reply r = error(ResultCode.SUCCESS);
			r.body = out.bytes();
			return r;
		}
	}

	private final StubServer server;
	private final StubModel m = new StubModel();
	private final SecureRandom random = new SecureRandom();
	/** Settings (README): every group's member limit, and the flags, size and limit that the version check answers. */
	private int memberLimit;
	private int[] version;

	StubCommands(StubServer server) {
		this.server = server;
	}

	private static Reply ok() {
		return Reply.error(ResultCode.SUCCESS);
	}

	private static Reply ok(Out out) {
		return Reply.ok(out);
	}

	private static Reply fail(ResultCode code) {
		return Reply.error(code);
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	/** The two public clouds that every account's and group's data-server records point at. */
	synchronized void createClouds() {
		for (int i = 1; i <= 2; i++) {
			Account a = new Account();
			a.id = i;
			a.cloud = true;
			a.name = "ZeroCloud 公共云 " + i;
			m.accounts.put(a.id, a);
		}
	}

	/** Reads the settings; the server does this at each start. */
	synchronized void readSettings() {
		memberLimit = Integer.getInteger("zc.stub.memberLimit", 500);
		version = Arrays.stream(System.getProperty("zc.stub.version", "0,0,0").split(",")).mapToInt(Integer::parseInt)
				.toArray();
	}

	synchronized String verificationCode(String email) {
		return m.codesByEmail.get(email);
	}

	// ------------------------------------------------------------------ framing

	Reply handle(StubServer.Port port, byte[] sid, CommandType cmd, long length, InputStream in) throws IOException {
		String hex = hex(sid);
		String key;
		synchronized (this) {
			Session s = m.sessions.get(hex);
			key = s == null ? null : s.key;
		}
		if (cmd == LOGIN) {
			// LOGIN is always AES(account); the account is found by trying the candidates.
			byte[] wire = new byte[p16((int) length)];
			new ByteSource(in, null, wire.length).read(wire, 0, wire.length);
			synchronized (this) {
				return port == StubServer.Port.MAIN ? login(hex, wire, (int) length) : fail(ResultCode.ERROR);
			}
		}
		byte[] body = new byte[(int) length];
		new ByteSource(in, key == null || RAW_REQUEST.contains(cmd) ? null : new AesCipher(key), length).read(body, 0,
				body.length);
		synchronized (this) {
			Reply r;
			try {
				r = dispatch(port, hex, m.sessions.get(hex), cmd, new In(body));
			} catch (IOException | RuntimeException e) {
				StubServer.log(cmd + " could not be read: " + e);
				r = fail(ResultCode.GENERAL_ERROR);
			}
			r.key = RAW_REPLY.contains(cmd) ? null : key;
			return r;
		}
	}

	private Reply dispatch(StubServer.Port port, String hex, Session s, CommandType cmd, In in) throws IOException {
		StubServer.Port home = KEY_PORT.contains(cmd) ? StubServer.Port.KEY
				: DATA_PORT.contains(cmd) ? StubServer.Port.DATA : ANY_PORT.contains(cmd) ? port : StubServer.Port.MAIN;
		if (home != port) {
			return fail(ResultCode.ERROR);
		}
		if (s != null) {
			s.lastActive = System.currentTimeMillis();
		}
		switch (cmd) {
		case CREATE_SESSION:
			return openSession(in, false);
		case VERIFY_EMAIL:
			return openSession(in, true);
		case GET_SESSION_KEY:
			in.b();
			return ok(new Out().i4(version[0]).i4(version[1]).i4(version[2]).l(now()));
		case GET_HINT:
			return getHint(in);
		case LOGOUT:
			return logout(port, hex, s);
		default:
			break;
		}
		if (s == null) {
			// Public keys are public; everything else needs a session.
			return cmd == GET_USER_KEY || cmd == GET_GROUP_KEY ? keyServerRead(cmd, in) : fail(ResultCode.NOT_LOGGED_IN);
		}
		if (s.kicked) {
			return fail(ResultCode.FORCED_LOGOUT);
		}
		if (s.userId == 0 && !NO_LOGIN.contains(cmd)) {
			return fail(ResultCode.NOT_LOGGED_IN);
		}
		if (DATA_PORT.contains(cmd) && cmd != VER_LOGIN && !s.dataLogin) {
			return fail(ResultCode.NOT_LOGGED_IN);
		}
		Account me = m.accounts.get(s.userId);
		switch (cmd) {
		// session and account
		case PING:
			return ok();
		case REGISTER:
			return register(hex, s, in);
		case CHANGE_PASSWORD:
			return changePassword(me, in);
		case GET_USER_PRIVATE_KEY:
			return ok(new Out().u2(me.privLen).p16(me.privBlob, me.privLen));
		case STATE_SWITCH:
			s.foreground = in.b() == 0;
			return ok();
		case QUERY:
			return ok(new Out().l(usedBy(me.id, 0)).l(StubModel.QUOTA));
		case GET_USER_INFO_DATA: {
			Account a = m.accounts.get(in.l());
			return a == null ? fail(ResultCode.ERROR)
					: ok(new Out().s1(display(a)).s1(a.tag).b(a.gender).b(a.level).s1(a.note));
		}
		case SET_USER_INFO_DATA:
			me.name = in.s1();
			me.tag = in.s1();
			me.gender = in.b();
			me.level = in.b();
			me.note = in.s1();
			return ok();
		case GET_USER_IMAGE_DATA: {
			Account a = m.accounts.get(in.l());
			in.b();
			byte[] img = a == null || a.avatar == null ? new byte[0] : a.avatar;
			return a == null ? fail(ResultCode.ERROR) : ok(new Out().u4(img.length).raw(img));
		}
		case GET_USER_IMAGE_TIME: {
			Account a = m.accounts.get(in.l());
			return a == null ? fail(ResultCode.ERROR) : ok(new Out().u4(a.avatarTime));
		}
		case SET_USER_IMAGE_DATA:
			me.avatar = in.bytes((int) in.l());
			me.avatarTime = now();
			return ok();
		case GET_PRIVATE_CLOUD_SERVER_TYPE: {
			Account a = m.accounts.get(in.u4());
			return a == null ? fail(ResultCode.ERROR) : ok(userRecord(new Out(), a));
		}
		case GET_SERVER_TYPE_LIST: {
			List<Account> clouds = clouds();
			Out o = new Out().u4(clouds.size());
			for (Account a : clouds) {
				userRecord(o, a);
			}
			return ok(o);
		}
		case GET_DATA_SERVER_INFO_LIST:
			return dataServerList(me);
		case GET_KEY_SERVER:
			return ok(new Out().s1(StubServer.HOST).i4(server.getKeyPort()));
		case MESSAGE_LIST:
			return messageList(me, in);
		// transactions
		case CREATE_TRANSACTION: {
			Tx t = new Tx();
			t.id = m.id();
			t.kind = in.l();
			t.userId = s.userId;
			t.session = hex;
			m.txs.put(t.id, t);
			return ok(new Out().l(t.id));
		}
		case SUBMIT_TRANSACTION: {
			Tx t = tx(in.l(), s, hex);
			if (t == null) {
				return fail(ResultCode.ERROR);
			}
			for (Runnable r : t.commit) {
				r.run();
			}
			t.commit.clear();
			t.undo.clear();
			t.submitted = true;
			return ok(new Out().l(t.id).l(now()));
		}
		case REVOKE_TRANSACTION: {
			Tx t = tx(in.l(), s, hex);
			if (t != null) {
				for (int i = t.undo.size() - 1; i >= 0; i--) {
					t.undo.get(i).run();
				}
				t.undo.clear();
				t.commit.clear();
			}
			return ok();
		}
		// key server
		case CREATE_USER_KEY:
		case CREATE_GROUP_KEY:
			return createKey(cmd, s, hex, in);
		case GET_USER_KEY:
		case GET_GROUP_KEY:
			return keyServerRead(cmd, in);
		// personal drive
		case GET_FOLDER_INFO_LIST:
		case GET_FILE_INFO_LIST:
			return listDrive(me, cmd, in);
		case CREATE_FOLDER_INFO:
			return createFolder(me, in);
		case RENAME_FOLDER:
		case RENAME_FILE:
		case MOVE_FOLDER:
		case MOVE_FILE:
			return renameOrMove(me, cmd, in);
		case DELETE_FOLDER_INFO:
		case DELETE_FILE_INFO:
			return deleteDrive(me, cmd, s, hex, in);
		case CREATE_FILE_INFO:
			return createFileInfo(me, s, hex, in);
		// groups
		case CREATE_GROUP:
			return createGroup(me, s, hex, in);
		case GET_GROUP_LIST:
			return groupList(me);
		case GET_GROUP: {
			Group g = m.groups.get(in.l());
			return g == null ? fail(ResultCode.ERROR) : ok(groupInfo(new Out(), g));
		}
		case JOIN_GROUP:
			return joinGroup(me, in);
		case AGREE_JOIN_GROUP:
			return agreeJoin(me, in);
		case REFUSE_JOIN_GROUP:
			return refuseJoin(me, in);
		case SEND_GROUP_MESSAGE:
			return sendGroupMessage(me, in);
		case GET_GROUP_FILE_LIST:
			return groupFileList(me, in);
		case CREATE_GROUP_FILE_RECORD:
			return createGroupFileRecord(me, s, hex, in);
		case DELETE_GROUP_FILE_RECORD:
			return deleteGroupFileRecord(me, s, hex, in);
		case GET_GROUP_SECRET_KEY:
		case GET_GROUP_USER_LIST:
		case GET_GROUP_SERVER_LIST:
		case QUERY_GROUP_USED_SPACE:
		case GET_GROUP_NOTICE:
		case GET_GROUP_IMAGE:
		case GET_GROUP_IMAGE_TIME:
		case SET_GROUP_USER_NAME:
		case QUIT_GROUP:
			return memberCommand(me, cmd, in);
		case MODIFY_GROUP_NOTICE:
		case MODIFY_GROUP_NAME:
		case MODIFY_GROUP_EXPLAIN:
		case MODIFY_GROUP_TYPE:
		case MODIFY_GROUP_VER_TYPE:
		case SET_GROUP_IMAGE:
		case SET_GROUP_USER_TYPE:
		case DELETE_GROUP_USER:
		case DISSOLVE_GROUP:
		case TRANSFER_GROUP:
			return adminCommand(me, cmd, in);
		// notifications
		case GET_NOTIFICATION_NUMBER_SECTION:
		case GET_NOTIFICATION_GROUP_LIST:
		case CREATE_NOTIFICATION_GROUP:
		case MODIFY_NOTIFICATION_GROUP:
		case DELETE_NOTIFICATION_GROUP:
		case SEND_NOTIFICATION:
		case GET_NOTIFICATION_LIST:
		case RECEIPT_NOTIFICATION:
			return notification(me, cmd, in);
		// data server
		default:
			return dataServer(me, s, hex, cmd, in);
		}
	}

	// ------------------------------------------------------------------ sessions and accounts

	private Reply openSession(In in, boolean mail) throws IOException {
		Session s = new Session();
		s.text = in.s1();
		s.id = new byte[32];
		random.nextBytes(s.id);
		if (mail && m.accountByName(s.text) != null) {
			// The app also sends VERIFY_EMAIL to check an account before LOGIN; a known account gets no code.
			StubServer.log(s.text + " is registered: session opened, no verification code sent");
		} else if (mail) {
			s.code = String.format("%06d", random.nextInt(1000000));
			s.key = s.code;
			m.codesByEmail.put(s.text, s.code);
			StubServer.log("verification code for " + s.text + ": " + s.code + " (this mail cannot be sent)");
		}
		m.sessions.put(hex(s.id), s);
		return ok(new Out().raw(s.id).u2(0));
	}

	private Reply getHint(In in) throws IOException {
		Account a = m.accountByName(in.s1());
		if (a == null) {
			return fail(ResultCode.ERROR);
		}
		StubServer.log("password hint for " + a.email + ": " + a.hint + " (this mail cannot be sent)");
		return ok();
	}

	/**
	 * LOGOUT on the main server ends the session everywhere. The data-server clients of one login share its
	 * session id and here also one port, so a LOGOUT there cannot tell which of them left: their data login
	 * ends with the session. LOGOUT always succeeds, or BaseClient.logout would call itself again.
	 */
	private Reply logout(StubServer.Port port, String hex, Session s) {
		if (s != null && port == StubServer.Port.MAIN) {
			m.sessions.remove(hex);
		}
		return ok();
	}

	private static String raw(String secret) {
		return new StringCipher().decode(secret);
	}

	/** The password travels as StringCipher text, as REGISTER stored it; LOGIN and CHANGE_PASSWORD send it so. */
	private static boolean passwordMatches(Account a, String password) {
		return a.secret != null && password.equals(a.secret);
	}

	private static AesCipher cipher(String key) {
		return new AesCipher(key);
	}

	private Reply login(String hex, byte[] wire, int length) {
		Session s = m.sessions.get(hex);
		if (s == null) {
			return fail(ResultCode.SESSION_INVALID);
		}
		s.lastActive = System.currentTimeMillis();
		Set<String> candidates = new LinkedHashSet<>();
		if (s.text != null) {
			candidates.add(s.text);
		}
		for (Account a : m.accounts.values()) {
			if (!a.cloud) {
				candidates.add(a.email);
				candidates.add(String.valueOf(a.id));
			}
		}
		for (String account : candidates) {
			byte[] body = new byte[length];
			new ByteSource(new ByteArrayInputStream(wire), cipher(account), length).read(body, 0, length);
			In in = new In(body);
			String token, device, password;
			int force;
			try {
				if (!account.equals(in.s1())) {
					continue;
				}
				token = in.s1();
				in.b();
				device = in.s1();
				password = in.s1();
				force = in.b();
			} catch (IOException e) {
				continue;
			}
			// Like the client, the session stays keyed with the account after a refused login.
			s.key = account;
			Reply r = loginAs(s, m.accountByName(account), token, device, password, force);
			r.key = account;
			return r;
		}
		return fail(ResultCode.WRONG_CREDENTIALS);
	}

	private Reply loginAs(Session s, Account a, String token, String device, String password, int force) {
		if (a == null || !passwordMatches(a, password)) {
			return fail(ResultCode.WRONG_CREDENTIALS);
		}
		List<Session> others = new ArrayList<>();
		for (Session o : m.sessions.values()) {
			if (o != s && o.userId == a.id && !o.kicked && !device.equals(o.device)
					&& System.currentTimeMillis() - o.lastActive < 295000) {
				others.add(o);
			}
		}
		if (!others.isEmpty() && force == 0) {
			return fail(ResultCode.NEED_CONFIRM);
		}
		// The other sessions learn of it on their next request (FORCED_LOGOUT); this phone's old one is replaced.
		for (Session o : others) {
			o.kicked = true;
		}
		m.sessions.values().removeIf(o -> o != s && o.userId == a.id && device.equals(o.device));
		s.userId = a.id;
		s.device = device;
		s.key = token;
		return ok(new Out().l(a.id).b(a.keyBlob.length).raw(a.keyBlob));
	}

	private Reply register(String hex, Session s, In in) {
		String name, user, secret, title, host, label;
		byte[] avatar, signature;
		int privLen;
		long txId;
		try {
			name = in.s1();
			user = in.s1();
			secret = in.s1();
			title = in.s1();
			avatar = in.bytes(in.b());
			privLen = in.i4();
			signature = in.bytes(p16(privLen));
			host = in.s1();
			label = in.s1();
			txId = in.l();
		} catch (IOException | RuntimeException e) {
			// A body sealed with another code does not read back.
			return fail(ResultCode.VERIFY_CODE_ERROR);
		}
		if (s.code == null || !s.code.equals(user) || !name.equals(s.text)) {
			return fail(ResultCode.VERIFY_CODE_ERROR);
		}
		if (m.accountByName(name) != null) {
			return fail(ResultCode.ERROR);
		}
		Tx t = tx(txId, s, hex);
		if (t == null) {
			return fail(ResultCode.ERROR);
		}
		Account a = new Account();
		a.id = m.nextUserId++;
		a.email = name;
		a.secret = secret;
		a.hint = title;
		a.keyBlob = avatar;
		a.privLen = privLen;
		a.privBlob = signature;
		a.title = host;
		a.label = label;
		a.name = name;
		a.note = name;
		m.accounts.put(a.id, a);
		List<DataEntry> made = new ArrayList<>();
		for (Account cloud : clouds()) {
			DataEntry e = new DataEntry();
			e.id = m.id();
			e.ownerId = cloud.id;
			e.userId = a.id;
			e.login = "u" + a.id + "-" + e.id;
			e.pass = randomHex(8);
			m.entries.put(e.id, e);
			made.add(e);
		}
		t.createdUser = a.id;
		t.undo.add(() -> {
			m.accounts.remove(a.id);
			for (DataEntry e : made) {
				m.entries.remove(e.id);
			}
		});
		StubServer.log("registered " + a.email + " as user " + a.id + " (activation code \"" + label + "\" stored)");
		return ok(new Out().l(a.id));
	}

	private Reply changePassword(Account me, In in) throws IOException {
		String old = in.s1();
		String neu = in.s1();
		String hint = in.s1();
		in.b();
		byte[] blob = in.rest();
		if (!passwordMatches(me, old)) {
			return fail(ResultCode.WRONG_CREDENTIALS);
		}
		me.secret = neu;
		me.hint = hint;
		me.keyBlob = blob;
		return ok();
	}

	private List<Account> clouds() {
		List<Account> list = new ArrayList<>();
		for (Account a : m.accounts.values()) {
			if (a.cloud) {
				list.add(a);
			}
		}
		return list;
	}

	private static String display(Account a) {
		return a.name != null && !a.name.isEmpty() ? a.name : a.email;
	}

	/** UserInfo record: a cloud owner's tag is its data server, host and port. */
	private Out userRecord(Out o, Account a) {
		o.u4(a.id).s1(display(a)).bool(a.cloud).bool(true);
		if (a.cloud) {
			o.b(1).s1(StubServer.HOST).i4(server.getDataPort());
		} else {
			o.b(0);
		}
		return o;
	}

	/**
	 * The client reads the credentials as AES(cipherKey)(s1 user, s1 pass), where cipherKey = AesCipher(the
	 * key string that the LOGIN key blob holds under AES(password)). The server knows the password
	 * (StringCipher is a reversible encoding) and keeps the blob, so it can seal the credentials.
	 */
	private String cipherKey(Account a) {
		for (String password : new String[] { raw(a.secret), a.secret }) {
			byte[] plain = cipher(password).decryptStream(a.keyBlob, a.keyBlob.length);
			int n = plain == null ? 0 : plain.length;
			while (n > 0 && plain[n - 1] == 0) {
				n--;
			}
			String key = n == 0 ? "" : new String(plain, 0, n, StandardCharsets.UTF_8);
			if (key.matches("[0-9a-fA-F]{32}")) {
				return key;
			}
		}
		return null;
	}

	private Reply dataServerList(Account me) {
		String key = cipherKey(me);
		List<DataEntry> mine = new ArrayList<>();
		for (DataEntry e : m.entries.values()) {
			if (e.userId == me.id && e.groupId == 0) {
				mine.add(e);
			}
		}
		Out o = new Out().l(mine.size());
		for (DataEntry e : mine) {
			byte[] blob = key == null ? new byte[0]
					: cipher(key).encryptStream(new Out().s1(e.login).s1(e.pass).bytes());
			o.l(e.id).l(e.userId).l(e.ownerId).u4(e.created).i4(blob.length).raw(blob);
		}
		return ok(o);
	}

	private Reply messageList(Account me, In in) throws IOException {
		in.t();
		in.t();
		in.l();
		long max = in.l();
		Deque<byte[]> queue = m.events.get(me.id);
		List<byte[]> taken = new ArrayList<>();
		while (queue != null && !queue.isEmpty() && (max <= 0 || taken.size() < max)) {
			taken.add(queue.poll());
		}
		Out o = new Out().l(taken.size());
		for (byte[] e : taken) {
			o.raw(e);
		}
		return ok(o);
	}

	private Tx tx(long id, Session s, String hex) {
		Tx t = m.txs.get(id);
		return t != null && (hex.equals(t.session) || (t.userId != 0 && t.userId == s.userId)) ? t : null;
	}

	// ------------------------------------------------------------------ key server

	private Reply createKey(CommandType cmd, Session s, String hex, In in) throws IOException {
		byte[] key = in.bytes(in.i4());
		Tx t = tx(in.l(), s, hex);
		if (t == null) {
			return fail(ResultCode.ERROR);
		}
		if (cmd == CREATE_USER_KEY) {
			Account a = m.accounts.get(t.createdUser);
			if (a == null) {
				return fail(ResultCode.ERROR);
			}
			a.publicKey = key;
			t.undo.add(() -> a.publicKey = null);
		} else {
			Group g = m.groups.get(t.createdGroup);
			if (g == null) {
				return fail(ResultCode.ERROR);
			}
			g.publicKey = key;
			t.undo.add(() -> g.publicKey = null);
		}
		return ok();
	}

	private Reply keyServerRead(CommandType cmd, In in) throws IOException {
		long id = in.l();
		if (cmd == GET_USER_KEY) {
			Account a = m.accounts.get(id);
			return a == null || a.publicKey == null ? fail(ResultCode.ERROR)
					: ok(new Out().u2(a.publicKey.length).raw(a.publicKey));
		}
		Group g = m.groups.get(id);
		return g == null || g.publicKey == null ? fail(ResultCode.ERROR)
				: ok(new Out().i4(g.publicKey.length).raw(g.publicKey));
	}

	// ------------------------------------------------------------------ personal drive

	private boolean myFolder(Account me, long id) {
		Folder f = m.folders.get(id);
		return id == 0 || (f != null && f.owner == me.id);
	}

	private Reply listDrive(Account me, CommandType cmd, In in) throws IOException {
		in.s1();
		long folder = in.l();
		in.b();
		if (!myFolder(me, folder)) {
			return fail(ResultCode.ERROR);
		}
		Out body = new Out();
		int n = 0;
		if (cmd == GET_FOLDER_INFO_LIST) {
			for (Folder f : m.folders.values()) {
				if (f.owner == me.id && f.parent == folder) {
					long size = 0;
					for (FileRecord r : m.files.values()) {
						if (r.folder == f.id) {
							size += r.size;
						}
					}
					body.l(f.id).u4(f.mtime).l(size).b(f.nameLen).p16(f.name, f.nameLen);
					n++;
				}
			}
		} else {
			for (FileRecord r : m.files.values()) {
				if (r.owner == me.id && r.folder == folder) {
					body.l(r.id).u4(r.mtime).l(r.size).b(r.nameLen).p16(r.name, r.nameLen).i4(r.infoLen)
							.p16(r.info, r.infoLen);
					n++;
				}
			}
		}
		return ok(new Out().l(n).raw(body.bytes()));
	}

	private Reply createFolder(Account me, In in) throws IOException {
		in.s1();
		long parent = in.l();
		int nameLen = in.b();
		byte[] name = in.rest();
		if (!myFolder(me, parent)) {
			return fail(ResultCode.ERROR);
		}
		Folder f = new Folder();
		f.id = m.id();
		f.parent = parent;
		f.owner = me.id;
		f.nameLen = nameLen;
		f.name = name;
		m.folders.put(f.id, f);
		return ok(new Out().l(f.id));
	}

	private boolean inside(long folder, long ancestor) {
		for (long id = folder; id != 0; ) {
			if (id == ancestor) {
				return true;
			}
			Folder f = m.folders.get(id);
			id = f == null ? 0 : f.parent;
		}
		return false;
	}

	private Reply renameOrMove(Account me, CommandType cmd, In in) throws IOException {
		in.s1();
		long id = in.l();
		boolean move = cmd == MOVE_FOLDER || cmd == MOVE_FILE;
		long dest = move ? in.l() : 0;
		int nameLen = in.b();
		byte[] name = in.rest();
		if (move && !myFolder(me, dest)) {
			return fail(ResultCode.ERROR);
		}
		if (cmd == RENAME_FOLDER || cmd == MOVE_FOLDER) {
			Folder f = m.folders.get(id);
			if (f == null || f.owner != me.id || (move && inside(dest, id))) {
				return fail(ResultCode.ERROR);
			}
			f.nameLen = nameLen;
			f.name = name;
			f.parent = move ? dest : f.parent;
			f.mtime = now();
		} else {
			FileRecord r = m.files.get(id);
			if (r == null || r.owner != me.id) {
				return fail(ResultCode.ERROR);
			}
			r.nameLen = nameLen;
			r.name = name;
			r.folder = move ? dest : r.folder;
			r.mtime = now();
		}
		return ok();
	}

	private void removeFolder(long id) {
		m.folders.remove(id);
		m.files.values().removeIf(r -> r.folder == id);
		for (Folder child : new ArrayList<>(m.folders.values())) {
			if (child.parent == id) {
				removeFolder(child.id);
			}
		}
	}

	private Reply deleteDrive(Account me, CommandType cmd, Session s, String hex, In in) throws IOException {
		in.s1();
		long id = in.l();
		Tx t = tx(in.l(), s, hex);
		if (t == null) {
			return fail(ResultCode.ERROR);
		}
		if (cmd == DELETE_FOLDER_INFO) {
			Folder f = m.folders.get(id);
			if (f == null || f.owner != me.id) {
				return fail(ResultCode.ERROR);
			}
			t.commit.add(() -> removeFolder(id));
		} else {
			FileRecord r = m.files.get(id);
			if (r == null || r.owner != me.id) {
				return fail(ResultCode.ERROR);
			}
			t.commit.add(() -> m.files.remove(id));
		}
		return ok();
	}

	private Reply createFileInfo(Account me, Session s, String hex, In in) throws IOException {
		in.s1();
		FileRecord r = new FileRecord();
		r.folder = in.l();
		r.nameLen = in.b();
		r.name = in.bytes(p16(r.nameLen));
		r.infoLen = in.i4();
		r.info = in.bytes(p16(r.infoLen));
		Tx t = tx(in.l(), s, hex);
		if (t == null || !myFolder(me, r.folder)) {
			return fail(ResultCode.ERROR);
		}
		r.id = m.id();
		r.owner = me.id;
		// The size is what the fragments of this transaction were created for.
		r.size = t.fragmentBytes;
		t.fragmentBytes = 0;
		m.files.put(r.id, r);
		t.undo.add(() -> m.files.remove(r.id));
		return ok(new Out().l(r.id));
	}

	private long usedBy(long owner, long groupId) {
		long used = 0;
		for (Fragment f : m.fragments.values()) {
			if (groupId != 0 ? f.groupId == groupId : f.owner == owner && f.groupId == 0) {
				used += f.size;
			}
		}
		return used;
	}

	// ------------------------------------------------------------------ groups

	private static boolean admin(Member mem) {
		return mem != null && mem.role != FileAttributes.ordinary.ordinal();
	}

	private static boolean creator(Member mem) {
		return mem != null && mem.role == FileAttributes.creator.ordinal();
	}

	private String nickname(Group g, long userId) {
		Member mem = g.members.get(userId);
		Account a = m.accounts.get(userId);
		return mem != null && !mem.nickname.isEmpty() ? mem.nickname : a == null ? "" : display(a);
	}

	/**
	 * The prefix that every pushed event starts with (type, time, message id, user, nickname, group id and
	 * name), read as the app stores it (ChatSession.handleEvent): the first RS is the message id, the second
	 * the user the message is about, whose nickname follows.
	 */
	private Out event(MessageType type, long sender, long recipient, Group g) {
		return new Out().i4(type.ordinal()).l(now()).l(m.id()).l(recipient).s1(nickname(g, recipient)).l(g.id)
				.s1(g.name);
	}

	/**
	 * Queues one event for each member except the one who acted. The prefix's recipient is the member
	 * the event is about, or the member who acted when it is about nobody in particular.
	 */
	private void toMembers(Group g, long actor, long about, MessageType type, boolean adminsOnly, Consumer<Out> tail) {
		for (Member mem : new ArrayList<>(g.members.values())) {
			if (mem.userId != actor && (!adminsOnly || admin(mem))) {
				Out o = event(type, actor, about != 0 ? about : actor, g);
				tail.accept(o);
				m.push(mem.userId, o.bytes());
			}
		}
	}

	private void toUser(Group g, long actor, long userId, MessageType type, Consumer<Out> tail) {
		Out o = event(type, actor, userId, g);
		tail.accept(o);
		m.push(userId, o.bytes());
	}

	private Out groupInfo(Out o, Group g) {
		byte[] desc = g.desc.getBytes(StandardCharsets.UTF_8);
		return o.s1(g.name).i4(desc.length).raw(desc).b(g.category).b(g.verify).s1(g.question)
				.u4(g.members.size()).u4(memberLimit);
	}

	private Reply createGroup(Account me, Session s, String hex, In in) throws IOException {
		Group g = new Group();
		g.name = in.s1();
		g.desc = utf8(in.bytes(in.i4()));
		g.category = in.b();
		g.verify = in.b();
		g.question = in.s1();
		Member creator = new Member();
		creator.userId = me.id;
		creator.role = FileAttributes.creator.ordinal();
		creator.privLen = in.i4();
		creator.priv = in.bytes(r256(creator.privLen));
		creator.keyLen = in.i4();
		creator.key = in.bytes(r256(creator.keyLen));
		int count = in.b();
		for (int i = 0; i < count; i++) {
			DataEntry e = new DataEntry();
			e.ownerId = in.l();
			e.headerLen = in.i4();
			e.header = in.bytes(p16(e.headerLen));
			if (!m.accounts.containsKey(e.ownerId)) {
				return fail(ResultCode.ERROR);
			}
			g.servers.add(e);
		}
		g.label = in.s1();
		Tx t = tx(in.l(), s, hex);
		if (t == null) {
			return fail(ResultCode.ERROR);
		}
		g.id = m.id();
		g.owner = me.id;
		g.members.put(me.id, creator);
		for (DataEntry e : g.servers) {
			e.id = m.id();
			e.groupId = g.id;
			e.userId = me.id;
			m.entries.put(e.id, e);
		}
		m.groups.put(g.id, g);
		t.createdGroup = g.id;
		t.undo.add(() -> removeGroup(g));
		StubServer.log("group " + g.id + " \"" + g.name + "\" created (activation code \"" + g.label + "\" stored)");
		return ok(new Out().l(g.id));
	}

	private void removeGroup(Group g) {
		m.groups.remove(g.id);
		for (DataEntry e : g.servers) {
			m.entries.remove(e.id);
		}
		m.fragments.values().removeIf(f -> f.groupId == g.id);
	}

	private Reply groupList(Account me) {
		Out body = new Out();
		int n = 0;
		for (Group g : m.groups.values()) {
			if (g.members.containsKey(me.id)) {
				groupInfo(body.l(g.id).l(g.owner), g);
				n++;
			}
		}
		return ok(new Out().u4(n).raw(body.bytes()));
	}

	private Reply joinGroup(Account me, In in) throws IOException {
		Group g = m.groups.get(in.l());
		JoinRequest j = new JoinRequest();
		j.userId = me.id;
		j.plainLen = in.i4();
		j.text = in.rest();
		if (g == null || g.members.containsKey(me.id)) {
			return fail(ResultCode.ERROR);
		}
		if (g.verify == FileLocation.notAllowAnyone.ordinal()) {
			return fail(ResultCode.SHOW_TOAST);
		}
		g.pending.put(me.id, j);
		toMembers(g, me.id, 0, MessageType.IntoGroupApply, true, o -> o.i4(j.plainLen).raw(j.text));
		return ok();
	}

	private Reply agreeJoin(Account me, In in) throws IOException {
		Group g = m.groups.get(in.l());
		Member mem = new Member();
		mem.userId = in.l();
		mem.role = FileAttributes.ordinary.ordinal();
		mem.privLen = (int) in.l();
		mem.priv = in.bytes(r256(mem.privLen));
		mem.keyLen = (int) in.l();
		mem.key = in.bytes(r256(mem.keyLen));
		if (g == null || !admin(g.members.get(me.id)) || !m.accounts.containsKey(mem.userId)
				|| g.members.containsKey(mem.userId)) {
			return fail(ResultCode.ERROR);
		}
		g.pending.remove(mem.userId);
		g.members.put(mem.userId, mem);
		toUser(g, me.id, mem.userId, MessageType.IntoGroupPass, o -> o.i4(mem.key.length).raw(mem.key));
		return ok();
	}

	private Reply refuseJoin(Account me, In in) throws IOException {
		Group g = m.groups.get(in.l());
		long userId = in.l();
		int plainLen = in.i4();
		byte[] reason = in.bytes(in.left() - 1);
		in.b();
		if (g == null || !admin(g.members.get(me.id)) || g.pending.remove(userId) == null) {
			return fail(ResultCode.ERROR);
		}
		toUser(g, me.id, userId, MessageType.IntoGroupRefused, o -> o.i4(plainLen).raw(reason));
		return ok();
	}

	private Reply sendGroupMessage(Account me, In in) throws IOException {
		Group g = m.groups.get(in.l());
		GroupMessage msg = new GroupMessage();
		msg.length = in.i4();
		msg.text = in.bytes(p16(msg.length));
		int k = in.b();
		Out bundles = new Out().b(k);
		for (int i = 0; i < k; i++) {
			int version = in.i4();
			int keyLen = in.i4();
			byte[] key = in.bytes(p16(keyLen));
			long created = in.l();
			in.bytes(p16((int) in.l()));
			// MessageListPacket reads a bundle as version, key, created and expiry; a salt has no place there.
			bundles.i4(version).i4(keyLen).raw(key).l(created).l(0);
		}
		msg.bundles = bundles.bytes();
		if (g == null || !g.members.containsKey(me.id)) {
			return fail(ResultCode.ERROR);
		}
		msg.id = m.id();
		msg.sender = me.id;
		g.messages.add(msg);
		toMembers(g, me.id, 0, MessageType.GroupMessage, false,
				o -> o.i4(msg.length).raw(msg.text).raw(msg.bundles));
		return ok(new Out().l(msg.id).t(msg.time));
	}

	private Reply groupFileList(Account me, In in) throws IOException {
		Group g = m.groups.get(in.l());
		long from = in.t();
		long to = in.t();
		long min = in.l();
		long max = in.l();
		if (g == null || !g.members.containsKey(me.id)) {
			return fail(ResultCode.ERROR);
		}
		Out body = new Out();
		int n = 0;
		// min is the last file id the phone holds and max how many it takes (LoadChatHistoryTask: 0, 1000).
		for (GroupFile f : g.files.values()) {
			if ((from == 0 || f.time >= from) && (to == 0 || f.time <= to) && f.id > min && (max == 0 || n < max)) {
				body.l(f.id).l(f.uploader).u4(f.time).b(f.nameLen).p16(f.name, f.nameLen).i4(f.infoLen)
						.p16(f.info, f.infoLen);
				n++;
			}
		}
		return ok(new Out().l(n).raw(body.bytes()));
	}

	private Reply createGroupFileRecord(Account me, Session s, String hex, In in) throws IOException {
		Group g = m.groups.get(in.l());
		GroupFile f = new GroupFile();
		f.nameLen = in.b();
		f.name = in.bytes(p16(f.nameLen));
		f.infoLen = in.i4();
		f.info = in.bytes(p16(f.infoLen));
		Tx t = tx(in.l(), s, hex);
		if (g == null || t == null || !g.members.containsKey(me.id)) {
			return fail(ResultCode.ERROR);
		}
		f.id = m.id();
		f.uploader = me.id;
		f.size = t.fragmentBytes;
		t.fragmentBytes = 0;
		g.files.put(f.id, f);
		t.undo.add(() -> g.files.remove(f.id));
		t.commit.add(() -> toMembers(g, me.id, 0, MessageType.GroupUpLoadFile, false,
				o -> o.l(f.id).b(f.nameLen).p16(f.name, f.nameLen).i4(f.infoLen).p16(f.info, f.infoLen)));
		return ok(new Out().l(f.id));
	}

	private Reply deleteGroupFileRecord(Account me, Session s, String hex, In in) throws IOException {
		Group g = m.groups.get(in.l());
		long id = in.l();
		Tx t = tx(in.l(), s, hex);
		GroupFile f = g == null ? null : g.files.get(id);
		if (t == null || f == null || (f.uploader != me.id && !admin(g.members.get(me.id)))) {
			return fail(ResultCode.ERROR);
		}
		t.commit.add(() -> {
			g.files.remove(id);
			toMembers(g, me.id, 0, MessageType.GroupFileDelete, false,
					o -> o.l(f.id).b(f.nameLen).p16(f.name, f.nameLen));
		});
		return ok();
	}

	/** Commands any member may send. */
	private Reply memberCommand(Account me, CommandType cmd, In in) throws IOException {
		long id = cmd == GET_GROUP_SECRET_KEY || cmd == GET_GROUP_USER_LIST || cmd == GET_GROUP_SERVER_LIST ? in.u4()
				: in.l();
		Group g = m.groups.get(id);
		Member mine = g == null ? null : g.members.get(me.id);
		if (g != null && cmd == GET_GROUP_IMAGE) {
			// A group's picture is shown to those who find it, before they join. With none the body is empty:
			// the app's reader then keeps no content and shows the default picture.
			in.b();
			return g.image.length == 0 ? ok() : ok(new Out().u4(g.image.length).raw(g.image));
		}
		if (g != null && cmd == GET_GROUP_IMAGE_TIME) {
			return ok(new Out().u4(g.imageTime));
		}
		if (mine == null) {
			return fail(ResultCode.ERROR);
		}
		switch (cmd) {
		case GET_GROUP_SECRET_KEY:
			return ok(new Out().i4(mine.keyLen).raw(mine.key).i4(mine.privLen).raw(mine.priv));
		case GET_GROUP_USER_LIST: {
			Out o = new Out().l(g.members.size());
			for (Member mem : g.members.values()) {
				o.u4(mem.userId).b(mem.role).s1(nickname(g, mem.userId));
			}
			return ok(o);
		}
		case GET_GROUP_SERVER_LIST: {
			Out o = new Out().u4(g.servers.size());
			for (DataEntry e : g.servers) {
				o.u4(e.id).u4(g.id).u4(e.ownerId).l(e.created).i4(e.headerLen).p16(e.header, e.headerLen);
			}
			return ok(o);
		}
		case QUERY_GROUP_USED_SPACE:
			return ok(new Out().l(usedBy(0, g.id)).l(StubModel.QUOTA));
		case GET_GROUP_NOTICE:
			return ok(new Out().i4(g.noticeLen).p16(g.notice, g.noticeLen));
		case SET_GROUP_USER_NAME:
			mine.nickname = in.s1();
			return ok();
		default: // QUIT_GROUP
			if (creator(mine)) {
				return fail(ResultCode.ERROR);
			}
			g.members.remove(me.id);
			toMembers(g, me.id, me.id, MessageType.UserExitGroup, true, o -> {
			});
			return ok();
		}
	}

	/** Commands only the creator or an administrator may send. */
	private Reply adminCommand(Account me, CommandType cmd, In in) throws IOException {
		Group g = m.groups.get(in.l());
		Member mine = g == null ? null : g.members.get(me.id);
		if (!admin(mine)) {
			return fail(ResultCode.ERROR);
		}
		switch (cmd) {
		case MODIFY_GROUP_NOTICE:
			g.noticeLen = in.i4();
			g.notice = in.rest();
			toMembers(g, me.id, 0, MessageType.GroupNoticeChange, false, o -> o.i4(g.notice.length).raw(g.notice));
			return ok();
		case MODIFY_GROUP_NAME: {
			g.name = in.s1();
			byte[] name = g.name.getBytes(StandardCharsets.UTF_8);
			toMembers(g, me.id, 0, MessageType.GroupNameChange, false, o -> o.b(name.length).raw(name));
			return ok();
		}
		case MODIFY_GROUP_EXPLAIN: {
			byte[] desc = in.bytes(in.i4());
			g.desc = utf8(desc);
			toMembers(g, me.id, 0, MessageType.GroupExplainChange, false, o -> o.i4(desc.length).raw(desc));
			return ok();
		}
		case MODIFY_GROUP_TYPE:
			// GroupTypeChange has no case in MessageListPacket, so no event goes out.
			g.category = in.b();
			return ok();
		case MODIFY_GROUP_VER_TYPE: {
			g.verify = in.b();
			g.question = in.s1();
			byte[] q = g.question.getBytes(StandardCharsets.UTF_8);
			toMembers(g, me.id, 0, MessageType.GroupVerChange, false, o -> o.b(g.verify).b(q.length).raw(q));
			return ok();
		}
		case SET_GROUP_IMAGE:
			g.image = in.bytes((int) in.l());
			g.imageTime = now();
			toMembers(g, me.id, 0, MessageType.GroupImageChange, false, o -> o.l(g.image.length).raw(g.image));
			return ok();
		case SET_GROUP_USER_TYPE: {
			Member target = g.members.get(in.l());
			int role = in.b();
			if (!creator(mine) || target == null || target == mine || role == FileAttributes.creator.ordinal()
					|| role >= FileAttributes.values().length) {
				return fail(ResultCode.ERROR);
			}
			target.role = role;
			toMembers(g, me.id, target.userId, MessageType.GroupMemberTypeChanged, false, o -> o.b(role));
			return ok();
		}
		case DELETE_GROUP_USER: {
			Member target = g.members.get(in.l());
			if (target == null || creator(target) || (admin(target) && !creator(mine))) {
				return fail(ResultCode.ERROR);
			}
			g.members.remove(target.userId);
			toUser(g, me.id, target.userId, MessageType.UserReleaseGroup, o -> {
			});
			return ok();
		}
		case DISSOLVE_GROUP:
			if (!creator(mine)) {
				return fail(ResultCode.ERROR);
			}
			toMembers(g, me.id, 0, MessageType.GroupDissolved, false, o -> {
			});
			removeGroup(g);
			return ok();
		default: { // TRANSFER_GROUP
			Member target = g.members.get(in.l());
			if (!creator(mine) || target == null || target == mine) {
				return fail(ResultCode.ERROR);
			}
			// GroupTransfered has no case in MessageListPacket; the members hear of the new creator's role.
			mine.role = FileAttributes.administrator.ordinal();
			target.role = FileAttributes.creator.ordinal();
			g.owner = target.userId;
			toMembers(g, me.id, target.userId, MessageType.GroupMemberTypeChanged, false, o -> o.b(target.role));
			return ok();
		}
		}
	}

	// ------------------------------------------------------------------ notifications

	private List<long[]> ranges(In in, boolean lengths) throws IOException {
		List<long[]> ranges = new ArrayList<>();
		int k = in.i4();
		for (int i = 0; i < k; i++) {
			long start = in.l();
			long second = in.l();
			ranges.add(new long[] { start, lengths ? start + second - 1 : second });
		}
		return ranges;
	}

	private static Out rangeList(Out o, List<long[]> ranges) {
		o.i4(ranges.size());
		for (long[] r : ranges) {
			o.u4(r[0]).u4(r[1]);
		}
		return o;
	}

	private Reply notification(Account me, CommandType cmd, In in) throws IOException {
		switch (cmd) {
		case GET_NOTIFICATION_NUMBER_SECTION: {
			// The numbers a notification group may cover: the accounts that exist.
			long lo = Long.MAX_VALUE, hi = 0;
			for (Account a : m.accounts.values()) {
				if (!a.cloud) {
					lo = Math.min(lo, a.id);
					hi = Math.max(hi, a.id);
				}
			}
			List<long[]> ranges = new ArrayList<>();
			if (hi > 0) {
				ranges.add(new long[] { lo, hi });
			}
			return ok(rangeList(new Out(), ranges));
		}
		case GET_NOTIFICATION_GROUP_LIST: {
			List<NoticeGroup> mine = new ArrayList<>();
			for (NoticeGroup ng : m.noticeGroups.values()) {
				if (ng.owner == me.id) {
					mine.add(ng);
				}
			}
			Out o = new Out().l(mine.size());
			for (NoticeGroup ng : mine) {
				rangeList(o.u4(ng.id).s1(ng.name), ng.ranges);
			}
			return ok(o);
		}
		case CREATE_NOTIFICATION_GROUP: {
			NoticeGroup ng = new NoticeGroup();
			ng.id = m.id();
			ng.owner = me.id;
			ng.name = in.s1();
			ng.ranges = ranges(in, false);
			m.noticeGroups.put(ng.id, ng);
			return ok(new Out().l(ng.id));
		}
		case MODIFY_NOTIFICATION_GROUP: {
			NoticeGroup ng = m.noticeGroups.get(in.l());
			String name = in.s1();
			List<long[]> ranges = ranges(in, true);
			if (ng == null || ng.owner != me.id) {
				return fail(ResultCode.ERROR);
			}
			ng.name = name;
			ng.ranges = ranges;
			return ok();
		}
		case DELETE_NOTIFICATION_GROUP: {
			NoticeGroup ng = m.noticeGroups.get(in.l());
			if (ng == null || ng.owner != me.id) {
				return fail(ResultCode.ERROR);
			}
			m.noticeGroups.remove(ng.id);
			return ok();
		}
		case SEND_NOTIFICATION:
			return sendNotification(me, in);
		case GET_NOTIFICATION_LIST:
			return notificationList(me, in);
		default: { // RECEIPT_NOTIFICATION
			Notice n = m.notices.get(in.l());
			if (n == null || !n.recipients.contains(me.id)) {
				return fail(ResultCode.ERROR);
			}
			n.read.add(me.id);
			return ok();
		}
		}
	}

	private Reply sendNotification(Account me, In in) throws IOException {
		Notice n = new Notice();
		n.sender = me.id;
		n.title = in.s1();
		n.content = utf8(in.bytes(in.i4()));
		if (in.left() > 0) {
			int k = in.i4();
			for (int i = 0; i < k; i++) {
				NoticeGroup ng = m.noticeGroups.get(in.l());
				if (ng == null || ng.owner != me.id) {
					return fail(ResultCode.ERROR);
				}
				NoticeGroup copy = new NoticeGroup();
				copy.id = ng.id;
				copy.name = ng.name;
				copy.ranges = new ArrayList<>(ng.ranges);
				n.groups.add(copy);
			}
		}
		n.id = m.id();
		for (Account a : m.accounts.values()) {
			for (NoticeGroup ng : n.groups) {
				for (long[] r : ng.ranges) {
					if (!a.cloud && a.id != me.id && a.id >= r[0] && a.id <= r[1]) {
						n.recipients.add(a.id);
					}
				}
			}
		}
		m.notices.put(n.id, n);
		byte[] content = n.content.getBytes(StandardCharsets.UTF_8);
		for (long uid : n.recipients) {
			m.push(uid, new Out().i4(MessageType.SystemInfo.ordinal()).l(n.ctime).l(me.id).l(n.id).s1(n.title)
					.s1(display(me)).i4(content.length).raw(content).bytes());
		}
		return ok(new Out().l(n.ctime));
	}

	private Reply notificationList(Account me, In in) throws IOException {
		long from = in.l();
		long to = in.l();
		long lower = in.u4();
		long upper = in.u4();
		List<Notice> sent = new ArrayList<>();
		for (Notice n : m.notices.values()) {
			if (n.sender == me.id && (from == 0 || n.ctime >= from) && (to == 0 || n.ctime <= to)) {
				sent.add(n);
			}
		}
		Collections.reverse(sent);
		sent = sent.subList((int) Math.min(lower, sent.size()), (int) Math.min(Math.max(upper, lower), sent.size()));
		Out o = new Out().l(sent.size());
		for (Notice n : sent) {
			byte[] content = n.content.getBytes(StandardCharsets.UTF_8);
			o.s1(n.title).i4(content.length).raw(content).i4(n.groups.size());
			for (NoticeGroup ng : n.groups) {
				rangeList(o.s1(ng.name), ng.ranges);
			}
			o.l(n.ctime).l(n.read.size()).l(n.recipients.size());
		}
		return ok(o);
	}

	// ------------------------------------------------------------------ data server

	private Fragment newFragment(Account me, Tx t, long entryId, long groupId, long capacity) {
		Fragment f = new Fragment();
		f.handle = m.id();
		f.owner = me.id;
		f.entryId = entryId;
		f.groupId = groupId;
		f.capacity = capacity;
		m.fragments.put(f.handle, f);
		t.fragmentBytes += capacity;
		t.undo.add(() -> m.fragments.remove(f.handle));
		return f;
	}

	private boolean canRead(Account me, Fragment f) {
		Group g = f == null ? null : m.groups.get(f.groupId);
		return f != null && (f.groupId == 0 ? f.owner == me.id : g != null && g.members.containsKey(me.id));
	}

	/**
	 * Reads an OPEN or READ request up to its handle (the "WP" label of a personal file, or the two
	 * group-file ids, then the entry id) and finds the fragment.
	 */
	private Fragment fragmentOf(boolean personal, In in) throws IOException {
		if (personal) {
			in.s1();
		} else {
			in.l();
			in.l();
		}
		in.l();
		return m.fragments.get(in.l());
	}

	private Reply dataServer(Account me, Session s, String hex, CommandType cmd, In in) throws IOException {
		switch (cmd) {
		case VER_LOGIN: {
			String user = in.s1();
			String pass = in.s1();
			boolean ok = false;
			for (DataEntry e : m.entries.values()) {
				ok |= e.userId == me.id && e.groupId == 0 && e.login.equals(user) && e.pass.equals(pass);
			}
			if (user.isEmpty() && pass.isEmpty()) {
				// A group's data servers are logged in to without credentials (ChatSession.connectGroupServers).
				for (Group g : m.groups.values()) {
					ok |= g.members.containsKey(me.id);
				}
			}
			if (!ok) {
				return fail(ResultCode.WRONG_CREDENTIALS);
			}
			s.dataLogin = true;
			return ok();
		}
		case CREATE_FILE: {
			in.s1();
			DataEntry e = m.entries.get(in.l());
			long capacity = in.l();
			Tx t = tx(in.l(), s, hex);
			if (t == null || e == null || e.userId != me.id || e.groupId != 0) {
				return fail(ResultCode.ERROR);
			}
			return ok(new Out().l(newFragment(me, t, e.id, 0, capacity).handle));
		}
		case CREATE_GROUP_FILE: {
			Group g = m.groups.get(in.l());
			DataEntry e = m.entries.get(in.l());
			long capacity = in.l();
			Tx t = tx(in.l(), s, hex);
			if (t == null || g == null || e == null || e.groupId != g.id || !g.members.containsKey(me.id)) {
				return fail(ResultCode.ERROR);
			}
			return ok(new Out().l(newFragment(me, t, e.id, g.id, capacity).handle));
		}
		case WRITE_FILE:
		case WRITE_GROUP_FILE: {
			if (cmd == WRITE_FILE) {
				in.s1();
			} else {
				in.l();
			}
			in.l();
			Fragment f = m.fragments.get(in.l());
			long offset = in.l();
			byte[] data = in.bytes((int) in.l());
			if (f == null || f.owner != me.id || (cmd == WRITE_FILE) != (f.groupId == 0)) {
				return fail(ResultCode.ERROR);
			}
			f.write(offset, data);
			return ok();
		}
		case OPEN_FILE:
		case OPEN_GROUP_FILE: {
			Fragment f = fragmentOf(cmd == OPEN_FILE, in);
			return canRead(me, f) ? ok(new Out().l(f.size)) : fail(ResultCode.ERROR);
		}
		case READ_FILE:
		case READ_GROUP_FILE: {
			Fragment f = fragmentOf(cmd == READ_FILE, in);
			long pos = in.l();
			long n = in.l();
			return canRead(me, f) ? ok(new Out().raw(f.read(pos, n))) : fail(ResultCode.ERROR);
		}
		case DELETE_FILE: {
			in.s1();
			in.l();
			Fragment f = m.fragments.get(in.l());
			Tx t = tx(in.l(), s, hex);
			if (t == null || f == null || f.owner != me.id || f.groupId != 0) {
				return fail(ResultCode.ERROR);
			}
			t.commit.add(() -> m.fragments.remove(f.handle));
			return ok();
		}
		case DELETE_GROUP_FILE: {
			in.l();
			Fragment f = m.fragments.get(in.l());
			in.l();
			in.l();
			Tx t = tx(in.l(), s, hex);
			Group g = f == null ? null : m.groups.get(f.groupId);
			if (t == null || g == null || (f.owner != me.id && !admin(g.members.get(me.id)))) {
				return fail(ResultCode.ERROR);
			}
			t.commit.add(() -> m.fragments.remove(f.handle));
			return ok();
		}
		default:
			return fail(ResultCode.ERROR);
		}
	}
}
