// Stand-in for the ZeroCloud servers (main, key and data server): the in-memory state and the wire helpers.
package com.example.zerocloud.stub;

import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.util.ByteCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in server remembers, held in memory only. Every field is read and written under the
 * StubCommands lock.
 */
final class StubModel {

	static final long QUOTA = 10L << 30;

	long nextId = 1000;
	long nextUserId = 10001;

	final Map<String, Session> sessions = new HashMap<>();
	final Map<Long, Account> accounts = new LinkedHashMap<>();
	final Map<String, String> codesByEmail = new HashMap<>();
	final Map<Long, DataEntry> entries = new LinkedHashMap<>();
	final Map<Long, Folder> folders = new LinkedHashMap<>();
	final Map<Long, FileRecord> files = new LinkedHashMap<>();
	final Map<Long, Fragment> fragments = new HashMap<>();
	final Map<Long, Group> groups = new LinkedHashMap<>();
	final Map<Long, Tx> txs = new HashMap<>();
	final Map<Long, NoticeGroup> noticeGroups = new LinkedHashMap<>();
	final Map<Long, Notice> notices = new LinkedHashMap<>();
	final Map<Long, Deque<byte[]>> events = new HashMap<>();

	long id() {
		return nextId++;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	Account accountByName(String name) {
		for (Account a : accounts.values()) {
			if (a.email != null && (a.email.equals(name) || String.valueOf(a.id).equals(name))) {
				return a;
			}
		}
		return null;
	}

	void push(long userId, byte[] event) {
		events.computeIfAbsent(userId, k -> new ArrayDeque<>()).add(event);
	}

	/** A connection's session: the 32-byte id, the text it was opened with and the key its bodies use. */
	static final class Session {
		byte[] id;
		String text;
		String code;
		String key;
		long userId;
		String device;
		boolean kicked;
		boolean foreground = true;
		boolean dataLogin;
		long lastActive = System.currentTimeMillis();
	}

	/** A user. The cloud owners (data-server owners) have no e-mail and cannot log in. */
	static final class Account {
		long id;
		String email;
		String secret;
		String hint;
		String title;
		String label;
		byte[] keyBlob;
		int privLen;
		byte[] privBlob;
		byte[] publicKey;
		boolean cloud;
		String name;
		String tag = "";
		int gender;
		int level;
		String note = "";
		byte[] avatar;
		long avatarTime;
	}

	/** One data-server record: a share of the owner's cloud held for a user or a group. */
	static final class DataEntry {
		long id;
		long ownerId;
		long userId;
		long groupId;
		String login = "";
		String pass = "";
		long created = now();
		int headerLen;
		byte[] header = new byte[0];
	}

	static final class Folder {
		long id;
		long parent;
		long owner;
		int nameLen;
		byte[] name;
		long mtime = now();
	}

	static final class FileRecord {
		long id;
		long folder;
		long owner;
		int nameLen;
		byte[] name;
		int infoLen;
		byte[] info;
		long size;
		long mtime = now();
	}

	/** Bytes stored on a data server under a handle. */
	static final class Fragment {
		long handle;
		long owner;
		long entryId;
		long groupId;
		long capacity;
		byte[] data = new byte[0];
		int size;

		void write(long offset, byte[] bytes) {
			int end = (int) offset + bytes.length;
			if (end > data.length) {
				data = Arrays.copyOf(data, Math.max(end, data.length * 2));
			}
			System.arraycopy(bytes, 0, data, (int) offset, bytes.length);
			size = Math.max(size, end);
		}

		byte[] read(long pos, long n) {
			byte[] out = new byte[(int) n];
			if (pos < size) {
				System.arraycopy(data, (int) pos, out, 0, (int) Math.min(n, size - pos));
			}
			return out;
		}
	}

	static final class Member {
		long userId;
		int role;
		String nickname = "";
		int keyLen;
		byte[] key = new byte[0];
		int privLen;
		byte[] priv = new byte[0];
	}

	static final class JoinRequest {
		long userId;
		int plainLen;
		byte[] text;
		long time = now();
	}

	static final class GroupFile {
		long id;
		long uploader;
		long time = now();
		int nameLen;
		byte[] name;
		int infoLen;
		byte[] info;
		long size;
	}

	static final class GroupMessage {
		long id;
		long sender;
		long time = now();
		int length;
		byte[] text;
		byte[] bundles;
	}

	static final class Group {
		long id;
		long owner;
		String name;
		String desc;
		int category;
		int verify;
		String question;
		String label;
		byte[] image = new byte[0];
		long imageTime;
		int noticeLen;
		byte[] notice = new byte[0];
		byte[] publicKey;
		final Map<Long, Member> members = new LinkedHashMap<>();
		final Map<Long, JoinRequest> pending = new LinkedHashMap<>();
		final List<DataEntry> servers = new ArrayList<>();
		final Map<Long, GroupFile> files = new LinkedHashMap<>();
		final List<GroupMessage> messages = new ArrayList<>();
	}

	static final class NoticeGroup {
		long id;
		long owner;
		String name;
		List<long[]> ranges = new ArrayList<>();
	}

	static final class Notice {
		long id;
		long sender;
		long ctime = now();
		String title;
		String content;
		final List<NoticeGroup> groups = new ArrayList<>();
		final Set<Long> recipients = new HashSet<>();
		final Set<Long> read = new HashSet<>();
	}

	/** A transaction: creations are applied at once and undone on revoke, deletions wait for submit. */
	static final class Tx {
		long id;
		long kind;
		long userId;
		String session;
		long createdUser;
		long createdGroup;
		long fragmentBytes;
		boolean submitted;
		final List<Runnable> undo = new ArrayList<>();
		final List<Runnable> commit = new ArrayList<>();
	}

	static int p16(int n) {
		return (n + 15) & ~15;
	}

	static int r256(int n) {
		return (n / 245 + (n % 245 > 0 ? 1 : 0)) << 8;
	}

	static String utf8(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** Reads a request body with the project's DataReader, at the widths the client writes. */
	static final class In {
		final ByteArrayInputStream bin;
		final DataReader r;

		In(byte[] body) {
			bin = new ByteArrayInputStream(body);
			r = new DataReader(bin);
		}

		int b() throws IOException {
			return r.read();
		}

		long l() throws IOException {
			return r.readLong();
		}

		int i4() throws IOException {
			return r.readInt();
		}

		long u4() throws IOException {
			return r.readUnsignedInt();
		}

		long t() throws IOException {
			return r.readSeconds();
		}

		String s1() throws IOException {
			return utf8(r.readBytes(r.read()));
		}

		byte[] bytes(int n) throws IOException {
			return r.readBytes(n);
		}

		byte[] rest() throws IOException {
			return r.readBytes(bin.available());
		}

		int left() {
			return bin.available();
		}
	}

	/** Builds a reply body or an event with ByteCodec, at the widths the client reads. */
	static final class Out {
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		Out b(int v) {
			buf.write(v);
			return this;
		}

		Out bool(boolean v) {
			return b(v ? 1 : 0);
		}

		/** L, VL and RS: 8 bytes. */
		Out l(long v) {
			return raw(ByteCodec.toBytes(v));
		}

		/** I4, VI and readLength: 4 bytes. */
		Out i4(int v) {
			return raw(ByteCodec.toBytes(v));
		}

		Out u4(long v) {
			return raw(ByteCodec.unsignedIntToBytes(v));
		}

		Out u2(int v) {
			return raw(ByteCodec.intToBytes(v));
		}

		/** T: 4-byte seconds. */
		Out t(long seconds) {
			return raw(ByteCodec.encodeSeconds(seconds));
		}

		Out s1(String s) {
			byte[] u = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
			b(u.length);
			return raw(u);
		}

		/** An encrypted blob padded to its 16-byte blocks. */
		Out p16(byte[] blob, int plainLen) {
			return raw(Arrays.copyOf(blob, StubModel.p16(plainLen)));
		}

		Out raw(byte[] bytes) {
			if (bytes != null) {
				buf.write(bytes, 0, bytes.length);
			}
			return this;
		}

		byte[] bytes() {
			return buf.toByteArray();
		}
	}
}
