// Tests of the stand-in for the ZeroCloud servers (stubs/), driven through the app's own clients.
package com.example.zerocloud.stub;

import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.client.KeyClient;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.stream.BlockCipher;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.crypto.aes.RsaKey;
import com.example.zerocloud.message.BinaryPacket;
import com.example.zerocloud.message.BinaryPacket2;
import com.example.zerocloud.message.BlobWithOffset;
import com.example.zerocloud.message.BlobWithTimestamp;
import com.example.zerocloud.message.CountMessage;
import com.example.zerocloud.message.DataBlock;
import com.example.zerocloud.message.DigestMessage;
import com.example.zerocloud.message.EncryptedChunkUpload;
import com.example.zerocloud.message.ExtendedRecord;
import com.example.zerocloud.message.ExtendedRecord2;
import com.example.zerocloud.message.FileChunkPacket;
import com.example.zerocloud.message.FileListing;
import com.example.zerocloud.message.FolderListing;
import com.example.zerocloud.message.LengthMessage;
import com.example.zerocloud.message.LoginPacket;
import com.example.zerocloud.message.LoginTokenMessage;
import com.example.zerocloud.message.MessageListPacket;
import com.example.zerocloud.message.NameVersionResponse;
import com.example.zerocloud.message.PageTableResponse;
import com.example.zerocloud.message.RangeMessage;
import com.example.zerocloud.message.RecordListMessage;
import com.example.zerocloud.message.SectionListResponse;
import com.example.zerocloud.message.StreamPayload;
import com.example.zerocloud.message.StringTriple;
import com.example.zerocloud.message.SyncRequest;
import com.example.zerocloud.message.TaggedPayload;
import com.example.zerocloud.message.TimestampMessage;
import com.example.zerocloud.message.TimestampReply;
import com.example.zerocloud.model.ChunkData;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.model.FileHeader;
import com.example.zerocloud.model.FolderRecord;
import com.example.zerocloud.model.PartInfo;
import com.example.zerocloud.model.UserInfo;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.type.GroupState;
import com.example.zerocloud.net.type.MemberRole;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.util.StringCipher;
import com.example.zerocloud.transfer.ByteBuffer;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.transfer.FileTask;
import com.example.zerocloud.transfer.TransferResult;
import com.example.zerocloud.transfer.UploadTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StubServerTest {

	private static final String HOST = "server.cloudhost.example";
	private static final ResultCode OK = ResultCode.SUCCESS;
	private static StubServer server;
	private static int accounts;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(0, 0, 0).start();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	private static final class Account {
		String email;
		long id;
		RsaKey keys;
	}

	private static final class Login {
		ZeroCloudClient client;
		ResultCode result;
		AesCipher cipherKey;
	}

	private static byte[] seal(BlockCipher cipher, byte[] plain) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteSink sink = new ByteSink(out, cipher, plain.length);
		sink.write(plain, 0, plain.length);
		sink.flush();
		return out.toByteArray();
	}

	private static byte[] open(BlockCipher cipher, byte[] sealed, int length) {
		byte[] plain = new byte[length];
		new ByteSource(new ByteArrayInputStream(sealed), cipher, length).read(plain, 0, length);
		return plain;
	}

	private static String randomKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static KeyClient keyClient(ZeroCloudClient client) throws Exception {
		NameVersionResponse keyServer = new NameVersionResponse();
		assertEquals(OK, client.getKeyServer(keyServer));
		return new KeyClient(client, keyServer.name, keyServer.version);
	}

	/** Registration as ChatSession does it: the e-mailed code keys the session, the key pair goes to the key server. */
	private static Account register(String password) throws Exception {
		Account a = new Account();
		a.email = "user" + (++accounts) + "@example.com";
		ZeroCloudClient client = new ZeroCloudClient(HOST, server.getMainPort());
		assertEquals(OK, client.verifyEmail(new DigestMessage(a.email)));
		String code = server.getVerificationCode(a.email);
		client.keyInfo = new AesCipher(code);
		TimestampMessage tx = new TimestampMessage(2);
		assertEquals(OK, client.createTransaction(tx));
		a.keys = new RsaKey(2048, true);
		String key = randomKey();
		byte[] priv = a.keys.getPrivateKey();
		ExtendedRecord record = new ExtendedRecord(a.email, code, password, "my hint",
				seal(new AesCipher(password), key.getBytes(StandardCharsets.UTF_8)), "", priv.length,
				seal(new AesCipher(key), priv), "activation", tx.serverTime);
		assertEquals(OK, client.register(record));
		a.id = client.serial;
		assertEquals(OK, client.submitTransaction(new RangeMessage(tx.serverTime)));
		assertEquals(OK, keyClient(client).createUserKey(new BlobWithOffset(a.keys.getPublicKey(), tx.serverTime)));
		assertEquals(OK, client.submitTransaction(new RangeMessage(tx.serverTime)));
		return a;
	}

	private static Login logIn(Account a, String password) throws Exception {
		Login l = new Login();
		l.client = new ZeroCloudClient(HOST, server.getMainPort());
		LoginTokenMessage session = new LoginTokenMessage();
		session.setText(a.email);
		assertEquals(OK, l.client.createSession(session));
		LoginPacket packet = new LoginPacket(a.email, new StringCipher().encrypt(password), "junit", false);
		l.result = l.client.login(packet);
		if (l.result == OK) {
			byte[] key = open(new AesCipher(password), packet.data, packet.data.length);
			l.cipherKey = new AesCipher(new String(key, StandardCharsets.UTF_8));
		}
		return l;
	}

	private static List<MediaRecord> events(ZeroCloudClient client) {
		MessageListPacket packet = new MessageListPacket(new Date(0), new Date(0), 0, 1000, GroupState.startTime, true);
		assertEquals(OK, client.sendRequest(packet));
		List<MediaRecord> list = new ArrayList<>();
		for (Object o : packet.messages) {
			list.add((MediaRecord) o);
		}
		return list;
	}

	@Test
	public void registerCreatesAnAccountWithItsPublicKey() throws Exception {
		Account a = register("secret-1");
		assertTrue(a.id > 0);
		Login l = logIn(a, "secret-1");
		FileChunkPacket key = new FileChunkPacket(a.id);
		assertEquals(OK, keyClient(l.client).getUserKey(key));
		assertArrayEquals(a.keys.getPublicKey(), key.getData());
	}

	@Test
	public void logInAndOut() throws Exception {
		Account a = register("secret-2");
		Login l = logIn(a, "secret-2");
		assertEquals(OK, l.result);
		assertEquals(a.id, l.client.serial);
		assertTrue(l.client.loggedIn);
		assertEquals(OK, l.client.ping());
		assertEquals(OK, l.client.logout());
		assertFalse(l.client.loggedIn);
		assertEquals(ResultCode.NOT_LOGGED_IN, l.client.ping());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Account a = register("secret-3");
		Login l = logIn(a, "not-the-password");
		assertEquals(ResultCode.WRONG_CREDENTIALS, l.result);
		assertFalse(l.client.loggedIn);
	}

	@Test
	public void folderIsCreatedAndListed() throws Exception {
		Login l = logIn(register("secret-4"), "secret-4");
		byte[] name = "照片".getBytes(StandardCharsets.UTF_8);
		TaggedPayload create = new TaggedPayload("WP", 0, name.length, seal(l.cipherKey, name));
		assertEquals(OK, l.client.createFolderInfo(create));
		FolderListing listing = new FolderListing();
		listing.setName("WP");
		listing.setTimestamp(0);
		assertEquals(OK, l.client.getFolderInfoList(listing));
		FolderRecord[] folders = listing.getFolders();
		assertEquals(1, folders.length);
		assertEquals(create.getSequence(), folders[0].fileId);
		assertArrayEquals(name, open(l.cipherKey, folders[0].nameBlock, folders[0].nameKey));
	}

	@Test
	public void fileIsWrittenAndReadBackWhole() throws Exception {
		Login l = logIn(register("secret-5"), "secret-5");
		RecordListMessage entries = new RecordListMessage();
		assertEquals(OK, l.client.getDataServerInfoList(entries));
		SectionListResponse owners = new SectionListResponse();
		assertEquals(OK, l.client.getServerTypeList(owners));
		List<FileClient> clients = new ArrayList<>();
		for (PartInfo entry : entries.entries) {
			// The credentials are AES(cipherKey)(s1 user, s1 pass); the owner's tag is the data server.
			DataReader cred = new DataReader(new ByteArrayInputStream(open(l.cipherKey, entry.data, entry.index)));
			String user = new String(cred.readBytes(cred.read()), StandardCharsets.UTF_8);
			String pass = new String(cred.readBytes(cred.read()), StandardCharsets.UTF_8);
			UserInfo owner = Arrays.stream(owners.sections).filter(u -> u.userId == entry.length).findFirst().get();
			FileClient client = new FileClient(l.client, owner);
			assertEquals(OK, client.verLogin(new StringTriple(user, pass, "")));
			clients.add(client);
		}
		assertEquals(2, clients.size());

		byte[] content = new byte[300000];
		new Random(7).nextBytes(content);
		byte[][] parts = { Arrays.copyOf(content, 123457), Arrays.copyOfRange(content, 123457, content.length) };
		TimestampMessage tx = new TimestampMessage(1);
		assertEquals(OK, l.client.createTransaction(tx));
		ByteArrayOutputStream info = new ByteArrayOutputStream();
		info.write(ByteCodec.encodeLong(content.length));
		info.write(ByteCodec.encodeInt(7));
		info.write(0);
		info.write(ByteCodec.encodeLong(parts.length));
		for (int i = 0; i < parts.length; i++) {
			long entryId = entries.entries[i].start;
			CountMessage create = new CountMessage("WP", parts[i].length, tx.serverTime, entryId);
			assertEquals(OK, clients.get(i).createFile(create));
			ByteBuffer block = new ByteBuffer(parts[i].length);
			System.arraycopy(parts[i], 0, block.data, 0, parts[i].length);
			block.length = parts[i].length;
			FileTask task = new FileTask("report.bin", null, null);
			task.total = content.length;
			assertEquals(OK, clients.get(i).writeFile(
					new EncryptedChunkUpload("WP", entryId, create.getCount(), block, task, new Object())));
			info.write(ByteCodec.encodeLong(entryId));
			info.write(ByteCodec.encodeLong(create.getCount()));
		}
		byte[] name = "report.bin".getBytes(StandardCharsets.UTF_8);
		assertEquals(OK, l.client.createFileInfo(new LengthMessage("WP", 0, name.length, seal(l.cipherKey, name),
				info.size(), seal(l.cipherKey, info.toByteArray()), tx.serverTime)));
		assertEquals(OK, l.client.submitTransaction(new RangeMessage(tx.serverTime)));

		FileListing listing = new FileListing();
		listing.setName("WP");
		listing.setTimestamp(0);
		listing.setFlag(false);
		assertEquals(OK, l.client.getFileInfoList(listing));
		FileHeader file = listing.getFiles()[0];
		assertArrayEquals(name, open(l.cipherKey, file.nameBlock, file.nameKey));
		byte[] plainInfo = open(l.cipherKey, file.infoBlock, file.infoKey);
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i++) {
			long entryId = ByteCodec.readLong(plainInfo, 21 + 16 * i);
			long handle = ByteCodec.readLong(plainInfo, 29 + 16 * i);
			TimestampReply opened = new TimestampReply("WP", entryId, handle);
			assertEquals(OK, clients.get(i).openFile(opened));
			StreamPayload read = new StreamPayload("WP", entryId, handle, 0, opened.value,
					new UploadTask(null, "report.bin", null), new Object());
			assertEquals(OK, clients.get(i).readFile(read));
			whole.write(read.getPayload());
			clients.get(i).logout();
		}
		assertArrayEquals(content, whole.toByteArray());
	}

	/** Stands in for the app's key lookup (DB and group keys) so that SyncRequest can seal a message. */
	private static final class GroupKeySession extends ChatSession {
		private final AesCipher groupKey;

		GroupKeySession(AesCipher groupKey) {
			this.groupKey = groupKey;
		}

		@Override
		public TransferResult getServerKeys(long groupId) {
			TransferResult result = new TransferResult();
			result.result = OK;
			result.entry = groupKey;
			return result;
		}
	}

	@Test
	public void groupIsJoinedAndItsMessageSeen() throws Exception {
		Account owner = register("secret-6");
		Account joiner = register("secret-7");
		Login first = logIn(owner, "secret-6");
		Login second = logIn(joiner, "secret-7");

		// The owner creates the group: its AES key and RSA private key wrapped with the owner's public key.
		String groupKey = randomKey();
		RsaKey groupPair = new RsaKey(2048, true);
		RsaKey ownerPublic = new RsaKey(2048, owner.keys.getPublicKey(), false);
		ChunkData wrapped = new ChunkData();
		wrapped.data = seal(ownerPublic, groupKey.getBytes(StandardCharsets.UTF_8));
		wrapped.index = groupKey.length();
		wrapped.digest = seal(ownerPublic, groupPair.getPrivateKey());
		wrapped.size = groupPair.getPrivateKey().length;
		CustomFile info = new CustomFile();
		info.name = "读书会";
		info.path = "every Friday";
		info.hash = "";
		info.category = MemberRole.friends;
		info.location = FileLocation.administrator;
		SectionListResponse clouds = new SectionListResponse();
		assertEquals(OK, first.client.getServerTypeList(clouds));
		ByteArrayOutputStream servers = new ByteArrayOutputStream();
		servers.write(clouds.sections.length);
		for (UserInfo cloud : clouds.sections) {
			servers.write(ByteCodec.toBytes(cloud.userId));
			servers.write(ByteCodec.toBytes(0));
		}
		TimestampMessage tx = new TimestampMessage(1);
		assertEquals(OK, first.client.createTransaction(tx));
		ExtendedRecord2 create = new ExtendedRecord2(info, wrapped, servers.toByteArray(), "activation", tx.serverTime);
		assertEquals(OK, first.client.createGroup(create));
		long groupId = create.getAckId();
		assertEquals(OK, keyClient(first.client).createGroupKey(new BlobWithTimestamp(groupPair.getPublicKey(), tx.serverTime)));
		assertEquals(OK, first.client.submitTransaction(new RangeMessage(tx.serverTime)));

		// The second account applies with a text sealed with the group's public key.
		BinaryPacket groupPublic = new BinaryPacket(groupId);
		assertEquals(OK, keyClient(second.client).getGroupKey(groupPublic));
		byte[] apply = "let me in".getBytes(StandardCharsets.UTF_8);
		assertEquals(OK, second.client.joinGroup(
				new BinaryPacket2(groupId, seal(new RsaKey(2048, groupPublic.getContent(), false), apply), apply.length)));
		List<MediaRecord> seen = events(first.client);
		assertEquals(1, seen.size());
		assertEquals(MessageType.IntoGroupApply, seen.get(0).getType());

		// The owner agrees, wrapping both group keys with the joiner's public key.
		FileChunkPacket joinerKey = new FileChunkPacket(joiner.id);
		assertEquals(OK, keyClient(first.client).getUserKey(joinerKey));
		RsaKey joinerPublic = new RsaKey(2048, joinerKey.getData(), false);
		assertEquals(OK, first.client.agreeJoinGroup(new DataBlock(groupId, joiner.id,
				seal(joinerPublic, groupKey.getBytes(StandardCharsets.UTF_8)), seal(joinerPublic, groupPair.getPrivateKey()),
				groupKey.length(), groupPair.getPrivateKey().length)));
		assertEquals(MessageType.IntoGroupPass, events(second.client).get(0).getType());

		// The joiner unwraps the group key and writes to the group; the owner sees it.
		PageTableResponse secret = new PageTableResponse(groupId);
		assertEquals(OK, second.client.getGroupSecretKey(secret));
		RsaKey joinerPrivate = new RsaKey(2048, joiner.keys.getPrivateKey(), false);
		String unwrapped = new String(open(joinerPrivate, secret.getTable().data, secret.getTable().index),
				StandardCharsets.UTF_8);
		assertEquals(groupKey, unwrapped);
		byte[] text = "大家好".getBytes(StandardCharsets.UTF_8);
		SyncRequest message = new SyncRequest(new GroupKeySession(new AesCipher(unwrapped)), groupId, text, null);
		assertEquals(OK, second.client.sendGroupMessage(message));
		seen = events(first.client);
		assertEquals(1, seen.size());
		assertEquals(MessageType.GroupMessage, seen.get(0).getType());
		assertArrayEquals(text, open(new AesCipher(groupKey), seen.get(0).getContent(), text.length));
	}
}
