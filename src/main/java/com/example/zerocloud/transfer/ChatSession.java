/*
 * Keeps one user's cloud session: a main ZeroCloudClient, a KeyClient obtained through
 * openConnection, and FileClient connections to data servers, cached by owner id. Keys form a
 * chain. The account AES cipherKey is set by loginWithPassword or setSession. It decrypts the
 * user's RSA private key (fetchUserKey). That private key decrypts a group's ChunkData
 * (fetchGroupKey), giving the group AES key used for group payloads. Multi-step writes are wrapped
 * in a server transaction: createTransaction, the work, submitTransaction, and revokeTransaction
 * in finally when a step fails. Most methods return a ResultCode, and @SneakyThrows lets checked
 * exceptions escape undeclared.
 */
package com.example.zerocloud.transfer;

import android.database.Cursor;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.cache2.FileRecord;
import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.client.KeyClient;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.crypto.aes.RsaKey;
import com.example.zerocloud.message.DigestMessage;
import com.example.zerocloud.message.RecordListMessage;
import com.example.zerocloud.message.BinaryPacket;
import com.example.zerocloud.message.BinaryPacket2;
import com.example.zerocloud.message.BlobWithOffset;
import com.example.zerocloud.message.BlobWithTimestamp;
import com.example.zerocloud.message.BlockPacket;
import com.example.zerocloud.message.BundleInfo;
import com.example.zerocloud.message.DualLongResponse;
import com.example.zerocloud.message.DataBlock;
import com.example.zerocloud.message.FlaggedRecord;
import com.example.zerocloud.message.ExtendedRecord2;
import com.example.zerocloud.message.FileListResponse;
import com.example.zerocloud.message.GroupActionPacket;
import com.example.zerocloud.message.GroupDataPacket;
import com.example.zerocloud.message.ExtendedRecord;
import com.example.zerocloud.message.GroupInfoPacket;
import com.example.zerocloud.message.TagListResponse;
import com.example.zerocloud.message.GroupRolePacket;
import com.example.zerocloud.message.NameVersionResponse;
import com.example.zerocloud.message.LoginPacket;
import com.example.zerocloud.message.LoginTokenMessage;
import com.example.zerocloud.message.LongPair;
import com.example.zerocloud.message.LongRequest;
import com.example.zerocloud.message.LongValue;
import com.example.zerocloud.message.MemberListPacket;
import com.example.zerocloud.message.NamedValue;
import com.example.zerocloud.message.NicknamePacket;
import com.example.zerocloud.message.PaddedPacket;
import com.example.zerocloud.message.PageTableResponse;
import com.example.zerocloud.message.GroupListPacket;
import com.example.zerocloud.message.FileChunkPacket;
import com.example.zerocloud.message.QuintupleLongMessage;
import com.example.zerocloud.message.RangeMessage;
import com.example.zerocloud.message.TextPacket;
import com.example.zerocloud.message.SectionListResponse;
import com.example.zerocloud.message.SingleLongRecord;
import com.example.zerocloud.message.DualLongReply;
import com.example.zerocloud.message.StatusMessage;
import com.example.zerocloud.message.StringTriple;
import com.example.zerocloud.message.SyncRequest;
import com.example.zerocloud.message.TimestampMessage;
import com.example.zerocloud.message.TripleLongMessage;
import com.example.zerocloud.message.SectionResponse;
import com.example.zerocloud.model.BaseFile;
import com.example.zerocloud.model.ChunkData;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.model.FileDetail;
import com.example.zerocloud.model.HeaderInfo;
import com.example.zerocloud.model.PartInfo;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.model.SizedFile;
import com.example.zerocloud.model.TransferState;
import com.example.zerocloud.model.UserInfo;
import com.example.zerocloud.core.model.Album;
import com.example.zerocloud.core.model.Attachment;
import com.example.zerocloud.core.model.Comment;
import com.example.zerocloud.core.model.DeviceLink;
import com.example.zerocloud.core.model.Document;
import com.example.zerocloud.core.model.Header;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.core.model.Packet;
import com.example.zerocloud.core.model.Playback;
import com.example.zerocloud.core.model.VideoFrame;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.core.stream.BlockCipher;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.net.type.GroupState;
import com.example.zerocloud.core.type.Level;
import com.example.zerocloud.net.type.MemberRole;
import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.util.StringCipher;

import lombok.SneakyThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatSession {
	
	/**
	 * Created lazily by getEventHandler and bound to this session.
	 */
	CloudDriveTaskFactory eventHandler = null;
	/**
	 * Last profile fetched by getUserInfoData; findServer returns it as a fallback.
	 */
	UserInfo homeServer;
	ZeroCloudClient server = null;
	/**
	 * Account AES cipher set by setSession or loginWithPassword. It decrypts the user's private
	 * key, the server entry credentials and the locally stored group file names, so it must be set
	 * before those paths run.
	 */
	AesCipher cipherKey = null;
	RsaKey cipher = null;
	/**
	 * Plaintext RSA private key bytes, loaded once by fetchUserKey and then reused from this field
	 * or the local database.
	 */
	public byte[] privateKey;
	String token = null;
	/**
	 * UserInfo entries appended by loadServerList and searched by findServer.
	 */
	List contacts = new ArrayList();
	/**
	 * Data-server entries built by loadServerEntries; connectServers logs in to each one.
	 */
	BaseFile[] serverEntries = null;
	/**
	 * Key-server client created by the first successful openConnection; later calls only refresh
	 * its session fields.
	 */
	KeyClient connection = null;
	/**
	 * The FileClients from the last connectServers run in which every login succeeded.
	 */
	List clients = null;
	/**
	 * Owner userId to FileClient. Every access synchronizes on the map, so one client per owner is
	 * shared by the main and group server lists.
	 */
	Map clientsById = new HashMap();
	/**
	 * Group id to the List of BaseFile entries stored by loadGroupFiles, read by findServerInList.
	 */
	Map listsByGroup = new HashMap();
	/**
	 * Group id to the List of logged-in FileClients stored by connectGroupServers.
	 */
	Map groupServers = new HashMap();
	/**
	 * Group key record of the group last passed to fetchGroupKey. data holds the RSA-encrypted
	 * group AES key and index its plain length; digest holds the RSA-encrypted group private key
	 * and size its plain length. Each fetchGroupKey call overwrites it, so readers call
	 * fetchGroupKey for their group first.
	 */
	public ChunkData groupKeys = new ChunkData();
	/**
	 * Output slot of decryptWithUserKey and decryptWithServerKey; set to null when a key fetch
	 * fails.
	 */
	byte[] decryptedBuffer = null;
	public List fileList = new ArrayList();
	public List groupMembers;
	/**
	 * Set by syncGroupMessages per row: 1 when the file's uploader is this user's serial, else 0.
	 */
	int flag = 0;

	public long coinCount;
	public long coinLimit;
	public long uploadId;
	public long usedSpace;
	public long totalSpace;

	/**
	 * Public key bytes from fetchUserPublicKey, cached in the local database by serial;
	 * createGroup builds its RsaKey from them.
	 */
	public byte[] sessionKey = null;
	String account;
	public List pendingRequests = null;
	public String nickname;
	public CustomFile group;
	ShareItem currentFile;
	List fileRecipients;

	/**
	 * Binds the main client to a fixed host and port. The key and file clients created later copy
	 * their session fields from it.
	 */
	public ChatSession() {
		server = new ZeroCloudClient("server.cloudhost.example", 9999);
	}

	/**
	 * Asks the main server for the key server's name and version. The first success creates the
	 * KeyClient; later successes only copy the main client's current randomBytes and keyInfo into
	 * it, so it follows the live session. On failure the connection field keeps its old value,
	 * which may be null, so callers use it only after SUCCESS.
	 */
	@SneakyThrows
	public ResultCode openConnection() {
		ResultCode result = null;
		NameVersionResponse packet = new NameVersionResponse();

		result = server.getKeyServer(packet);

		if (result == ResultCode.SUCCESS) {
			if (this.connection != null) {
				this.connection.randomBytes = server.randomBytes;
				this.connection.keyInfo = server.keyInfo;
			} else {
				this.connection = new KeyClient(server, packet.name, packet.version);
			}
		}

		return result;
	}

	/**
	 * Looks in the local database first, keyed by server.serial, and returns SUCCESS without a
	 * request when a key is found. Otherwise it downloads the encrypted key, decrypts it with
	 * cipherKey to its full length, then updates the existing user row or inserts a new one.
	 * cipherKey must already be set by a login.
	 */
	@SneakyThrows
	public ResultCode fetchUserKey() {
		ResultCode result = ResultCode.SUCCESS;
		BlockPacket packet = new BlockPacket();

		privateKey = UILApplication.fileDatabase
				.getUserPrivateKey(server.serial);

		if (privateKey != null) {
			System.out.println("用户私钥存在");
		} else {
			result = server.getUserPrivateKey(packet);
			if (result == ResultCode.SUCCESS) {
				privateKey = decryptStream(cipherKey,
						packet.getData(), packet.getData().length);

				if (UILApplication.fileDatabase.userExists(server.serial)) {
					UILApplication.fileDatabase.updateUserPrivateKey(
							server.serial, privateKey);
				} else {
					UILApplication.fileDatabase.insertUserPrivateKey(
							server.serial, privateKey);
				}

				System.out.println("用户私钥插入成功");
			}
		}

		return result;
	}

	/**
	 * Same cache-then-fetch pattern as fetchUserKey, but the request goes through the KeyClient,
	 * so openConnection must have succeeded first. The bytes are stored as received, with no
	 * decryption.
	 */
	public ResultCode fetchUserPublicKey() {
		ResultCode result = ResultCode.SUCCESS;

		sessionKey = UILApplication.fileDatabase
				.getUserPublicKey(server.serial);

		if (sessionKey != null) {
			System.out.println("用户公钥存在");
		} else {
			FileChunkPacket packet = new FileChunkPacket(server.serial);
			result = connection.getUserKey(packet);
			// The connection's session fields are re-copied from the main client after the
			// request, whatever its result.
			connection.keyInfo = server.keyInfo;
			connection.randomBytes = server.randomBytes;
			if (result == ResultCode.SUCCESS) {
				sessionKey = packet.getData();

				if (UILApplication.fileDatabase.userExists(server.serial)) {
					UILApplication.fileDatabase.updateUserPublicKey(
							server.serial, sessionKey);
				} else {
					UILApplication.fileDatabase.insertUserPublicKey(
							server.serial, sessionKey);
				}

				System.out.println("用户私钥插入成功");
			}
		}
		return result;
	}

	// Encrypts the data with the group key; the length argument is not used.
	private ResultCode decryptWithUserKey(long userId, byte[] data, int length) {
		// Shares its key steps with decryptWithServerKey and getServerKeys: load the group record,
		// load the private key, RSA-decrypt the group AES key, then apply it. getGroupFileLength
		// uses this path to encrypt the group notice.
		ResultCode result = fetchGroupKey(userId);

		if (result == ResultCode.SUCCESS) {
			result = fetchUserKey();
			if (result == ResultCode.SUCCESS) {

				// RsaKey is given its own copy of the cached key bytes, not the field's array.
				byte[] privateKeyTemp = new byte[this.privateKey.length];

				System.arraycopy(this.privateKey, 0, privateKeyTemp, 0,
						privateKeyTemp.length);

				RsaKey rsa = new RsaKey(2048, privateKeyTemp, false);

				// Decrypts groupKeys.data to groupKeys.index bytes, which are the group AES key
				// bytes.
				byte[] keyData = decryptStream(rsa, this.groupKeys.data,
						this.groupKeys.index);
				decryptedBuffer = encryptStream(new AesCipher(keyData), data);
			} else {

				this.decryptedBuffer = null;
			}
		} else {
			this.decryptedBuffer = null;
		}
		return result;
	}

	/**
	 * Reverses decryptWithUserKey. It derives the same group AES key and decrypts data to length
	 * bytes; loadNickname uses it on the group notice.
	 */
	private ResultCode decryptWithServerKey(long groupId, byte[] data,
			int length) {
		ResultCode result = fetchGroupKey(groupId);

		if (result == ResultCode.SUCCESS) {
			result = fetchUserKey();
			if (result == ResultCode.SUCCESS) {

				byte[] privateKeyCopy = new byte[this.privateKey.length];

				System.arraycopy(this.privateKey, 0, privateKeyCopy, 0,
						privateKeyCopy.length);

				RsaKey key = new RsaKey(2048, privateKeyCopy, false);

				byte[] keyData = decryptStream(key, this.groupKeys.data,
						this.groupKeys.index);
				decryptedBuffer = decryptStream(new AesCipher(keyData),
						data, length);
			} else {

				this.decryptedBuffer = null;
			}
		} else {
			this.decryptedBuffer = null;
		}
		return result;
	}

	/**
	 * Looks in the local database by group id and serial. A record with null data counts as
	 * missing and is downloaded, then inserted. If the download fails, groupKeys keeps the record
	 * read from the database, with null data.
	 */
	@SneakyThrows
	public ResultCode fetchGroupKey(long groupId) {
		ResultCode result = ResultCode.SUCCESS;

		this.groupKeys = UILApplication.fileDatabase.get(groupId,
				server.serial);

		if (this.groupKeys.data != null) {

			System.out.println("群密钥存在");
		} else {
			PageTableResponse packet = new PageTableResponse(groupId);

			result = server.getGroupSecretKey(packet);

			if (result == ResultCode.SUCCESS) {
				this.groupKeys = packet.getTable();

				UILApplication.fileDatabase.insertGroupKey(groupId,
						server.serial, groupKeys);

				System.out.println("群密钥插入成功");
			}
		}
		return result;
	}

	/**
	 * Fails with NOT_LOGGED_IN without any request when the main client is not logged in. On
	 * success every returned UserInfo is appended to contacts.
	 */
	@SneakyThrows
	public ResultCode loadServerList() {
		ResultCode result = null;

		if (server.loggedIn == false) {
			result = ResultCode.NOT_LOGGED_IN;
		} else {
			SectionListResponse packet = new SectionListResponse();
			result = server.getServerTypeList(packet);
			if (result == ResultCode.SUCCESS) {
				for (UserInfo item : packet.sections) {
					contacts.add(item);
				}
			}
		}
		return result;
	}

	/**
	 * Maps each PartInfo to a BaseFile: start becomes fileId, end becomes parentId, length is
	 * resolved to an owner through findServer, and date becomes createdDate. The decrypted data
	 * holds login credentials. After the array is built, connectServers logs in to every entry.
	 */
	@SneakyThrows
	public ResultCode loadServerEntries() {
		ResultCode result = null;
		RecordListMessage packet = new RecordListMessage();
		result = server.getDataServerInfoList(packet);
		if (result == ResultCode.SUCCESS) {
			PartInfo[] infos = packet.entries;

			BaseFile[] entries = new BaseFile[infos.length];

			for (int i = 0; i < (infos).length; i++) {
				PartInfo item = infos[i];
				BaseFile entry = new BaseFile();
				entry.fileId = item.start;
				entry.parentId = item.end;

				// findServer may return null, and connectServers then reads entry.owner.userId for
				// this entry.
				entry.owner = findServer(item.length);
				entry.createdDate = item.date;
				if (item.data != null && (item.data).length > 0) {
					// The encrypted data is decrypted with the account cipher, cut to item.index
					// bytes.
					byte[] encrypted = encryptWithLength(
							item.data,
							item.index);
					// Two strings, each preceded by a one-byte length.
					int length = encrypted[0];

					// Example: decrypted bytes {3,'a','b','c',2,'x','y'} give fileName "abc", then
					// offset2 = 4, length 2 and description "xy". The length bytes are signed, so
					// a value above 127 reads as negative and the String constructor throws.
					try {
						entry.fileName = new String(encrypted, 1, length, "UTF-8");
						int offset2 = length + 1;
						length = encrypted[offset2];
						entry.description = new String(encrypted, offset2 + 1, length, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
					}
				}
				entries[i] = entry;
			}
			serverEntries = entries;
			result = connectServers();
		}
		return result;
	}

	/**
	 * Linear search of contacts by userId. If nothing matches, it fetches the profile, which also
	 * overwrites homeServer, and returns it. Returns null when both fail.
	 */
	private UserInfo findServer(long userId) {
		if (this.contacts != null) {
			for (Object item : this.contacts) {
				if (((UserInfo) item).userId == userId) {
					return (UserInfo) item;
				}
			}
		}

		if (0 == 0) {
			if (getUserInfoData(userId) == ResultCode.SUCCESS) {
				return this.homeServer;
			}
		}
		return null;
	}

	/**
	 * Succeeds only when the reply carries a section; that section replaces homeServer.
	 */
	@SneakyThrows
	public ResultCode getUserInfoData(long userId) {
		SectionResponse packet = new SectionResponse(userId);
		ResultCode result = server.getPrivateCloudServerType(packet);
		if (result == ResultCode.SUCCESS && packet.section != null) {
			this.homeServer = packet.section;
		} else if (result == ResultCode.SUCCESS) {
			// A reply that could not be read whole leaves no section.
			result = ResultCode.ERROR;
		}
		return result;
	}

	/**
	 * Reuses the cached client for each entry's owner or creates and caches a new one. A reused
	 * client gets fresh randomBytes and a key built from getServerName. Only clients that are not
	 * logged in call verLogin, with the entry's fileName and description. The first failed login
	 * returns at once and leaves clients unchanged; clients is replaced only when every entry
	 * succeeds.
	 */
	public ResultCode connectServers() {
		ResultCode result = ResultCode.SUCCESS;

		FileClient client = null;
		List tempClients = new ArrayList();

		for (int i = 0; i < this.serverEntries.length; i++) {
			BaseFile entry = this.serverEntries[i];

			client = getClientById(entry.owner.userId);

			if (client == null) {
				client = new FileClient(server, entry.owner);

				synchronized (this.clientsById) {
					clientsById.put(entry.owner.userId, client);
				}
			} else {
				client.randomBytes = server.randomBytes;
				client.keyInfo = new AesCipher(getServerName());
			}

			if (client.loggedIn == false) {
				result = client.verLogin(new StringTriple(entry.fileName,
						entry.description, ""));
				if (result == ResultCode.SUCCESS) {
					tempClients.add(client);
				} else {
					return result;
				}
			} else {
				tempClients.add(client);
			}
		}
		clients = tempClients;
		result = ResultCode.SUCCESS;
		return result;
	}

	/**
	 * Returns the main client's password, which setSession sets to the signature.
	 */
	public String getServerName() {
		return server.password;
	}

	/**
	 * Key is an owner userId; returns null for an owner with no client yet.
	 */
	public FileClient getClientById(long offset) {
		synchronized (clientsById) {
			return (FileClient) clientsById.get(offset);
		}
	}

	public List getClients() {
		return clients;
	}

	public List getGroupServers(long offset) {
		synchronized (this.listsByGroup) {
			return (List) this.listsByGroup.get(offset);
		}
	}

	public List getGroupClients(long offset) {
		synchronized (this.groupServers) {
			return (List) this.groupServers.get(offset);
		}
	}

	/**
	 * Needs the entry list stored by loadGroupFiles for this group and throws when none exists.
	 * Unlike connectServers, it calls verLogin for every client, including cached ones, and does
	 * not refresh cached clients' session fields. The first failed login returns without storing
	 * anything. An empty list stores an empty client list and returns null.
	 */
	public ResultCode connectGroupServers(long offset) {
		ResultCode result = null;
		List tempServers = getGroupServers(offset);

		FileClient client = null;

		if (tempServers == null) {
			throw sneakyThrow(new Exception("serverList is null"));
		}

		List tempClients = new ArrayList();

		for (int i = 0; i < tempServers.size(); i++) {
			BaseFile temp = (BaseFile) tempServers.get(i);
			client = getClientById(temp.owner.userId);
			if (client == null) {
				client = new FileClient(this.server, temp.owner);

				synchronized (clientsById) {
					clientsById.put(temp.owner.userId, client);
				}

			}

			result = client.verLogin(new StringTriple(temp.fileName,
					temp.description, ""));

			if (result == ResultCode.SUCCESS) {
				tempClients.add(client);
			} else {
				return result;
			}
		}

		synchronized (groupServers) {
			this.groupServers.put(offset, tempClients);
		}

		return result;
	}

	/**
	 * Encrypts with the account cipherKey.
	 */
	public byte[] encrypt(byte[] content) {
		byte[] encrypted = encryptStream(cipherKey, content);
		return encrypted;
	}

	/**
	 * Decrypts with the account cipherKey, producing size bytes; loadServerEntries uses this to
	 * open entry credentials.
	 */
	public byte[] encryptWithLength(byte[] index, int size) {
		byte[] encrypted = decryptStream(cipherKey, index, size);
		return encrypted;
	}

	/**
	 * Synchronized on the session, so all encryptStream and decryptStream calls on one session run
	 * one at a time. ByteSink is told the plain length up front, and flush must come before
	 * toByteArray so the last cipher output reaches the byte stream. Returns null if writing
	 * throws.
	 */
	public synchronized byte[] encryptStream(BlockCipher key, byte[] content) {
		ByteArrayOutputStream io = null;
		ByteSink epos = null;
		io = new ByteArrayOutputStream();
		epos = new ByteSink(io, key, content.length);
		byte[] encrypted = null;
		try {
			epos.write(content, 0, content.length);
			epos.flush();
			encrypted = io.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				io.close();
				epos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return encrypted;
	}

	/**
	 * Allocates exactly length bytes and fills them with a single read through ByteSource. The
	 * caller passes the plain length, since the ciphertext may be longer. If the read throws, the
	 * array is still returned as it stands; null is returned only when the allocation itself
	 * fails.
	 */
	public synchronized byte[] decryptStream(BlockCipher key, byte[] content, int length) {

		ByteArrayInputStream io = null;
		io = new ByteArrayInputStream(content);
		ByteSource epos = null;
		epos = new ByteSource(io, key, length);
		byte[] encrypted = null;
		try {
			encrypted = new byte[(int) length];
			epos.read(encrypted, 0, encrypted.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				io.close();
				epos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return encrypted;
	}

	/**
	 * False when there is no main client; otherwise the value of its isSessionExpired.
	 */
	public boolean isServerReady() {
		return server == null ? false : server.isSessionExpired();
	}

	public ZeroCloudClient getServer() {
		return server;
	}

	public UserInfo getHomeServer() {
		return homeServer;
	}

	public CloudDriveTaskFactory getEventHandler() {
		if (eventHandler == null)
			this.eventHandler = new CloudDriveTaskFactory(this);
		return eventHandler;
	}

	public byte[] getPrivateKey() {
		return privateKey;
	}

	public AesCipher getCipherKey() {
		return cipherKey;
	}

	public boolean isConnected() {
		boolean loggedIn = server != null ? server.loggedIn : false;

		return loggedIn;
	}

	/**
	 * Restores a saved session without a network login. It marks the main client logged in and
	 * sets keyInfo from the signature and cipherKey from the account string. It also sets the
	 * token, the serial (also passed to the observer), the iv as randomBytes, and the last access
	 * time. fetchUserKey, fetchGroupKey and the file clients all rely on these fields afterwards.
	 */
	public void setSession(long serialNo, String token, String userName,
			String account, String signature, byte[] iv,
			long lastServerAccess) {
		this.server.loggedIn = true;
		this.server.userName = userName;
		this.server.password = signature;
		this.server.keyInfo = new AesCipher(signature);
		this.cipherKey = new AesCipher(account);
		this.server.token = token;
		this.server.serial = serialNo;

		this.server.observer.setLastUpdate(serialNo);

		this.server.randomBytes = iv;
		this.server.lastActiveTime = lastServerAccess;

	}

	public byte[] getServerKeyBytes() {
		return server.randomBytes;
	}

	/**
	 * Returns the group's RSA private key: groupKeys.digest decrypted with the user's private key
	 * to groupKeys.size bytes. Returns null if either key fetch fails. handleEvent uses it to open
	 * join applications.
	 */
	public byte[] getUserPrivateKeyFor(long offset) {
		byte[] result = null;
		if (fetchGroupKey(offset) == ResultCode.SUCCESS
				&& fetchUserKey() == ResultCode.SUCCESS) {
			byte[] privateKeyCopy = new byte[this.privateKey.length];

			System.arraycopy(this.privateKey, 0, privateKeyCopy, 0,
					privateKeyCopy.length);

			result = decryptStream(new RsaKey(2048, privateKeyCopy, false),
					this.groupKeys.digest, this.groupKeys.size);
		}
		return result;
	}

	/**
	 * Creates a server session from the given secret text; only the main client's state changes.
	 */
	@SneakyThrows
	public ResultCode login(String secretKey) {

		LoginTokenMessage param = new LoginTokenMessage();

		param.setText(secretKey);
		ResultCode result = server.createSession(param);

		return result;
	}

	public List getContacts() {
		return this.contacts;
	}

	/**
	 * Fetches the group's public key from the key server and RSA-encrypts the UTF-8 text. The
	 * plain byte length travels with it so the reader can cut the decrypted buffer. The
	 * IntoGroupApply branch of handleEvent decrypts such payloads with getUserPrivateKeyFor.
	 */
	@SneakyThrows
	public ResultCode joinGroup(long offset, String data)
			throws UnsupportedEncodingException {
		ResultCode result = null;
		result = openConnection();
		if (result == ResultCode.SUCCESS) {
			byte[] buffer = data.getBytes("UTF-8");
			int len = buffer.length;
			BinaryPacket packet = new BinaryPacket(offset);
			result = connection.getGroupKey(packet);

			if (result == ResultCode.SUCCESS) {
				byte[] bytes = packet.getContent();

				RsaKey cipher = new RsaKey(2048, bytes, false);

				byte[] encrypted = encryptStream(cipher, buffer);

				BinaryPacket2 packet2 = new BinaryPacket2(offset, encrypted, len);

				result = server.joinGroup(packet2);
			}
		}
		return result;
	}

	@SneakyThrows
	public ResultCode sendEncryptedText(long groupId, long targetId,
			String text, boolean force) throws UnsupportedEncodingException {
		ResultCode result = openConnection();
		if (result == ResultCode.SUCCESS) {
			// The reason is for the applicant, who opens it with their own private key (handleEvent).
			FileChunkPacket packet = new FileChunkPacket(targetId);
			result = connection.getUserKey(packet);

			if (result == ResultCode.SUCCESS) {
				byte[] value = packet.getData();

				// Encrypts under the target user's public key, so only that user's private key
				// opens it.
				RsaKey cipher = new RsaKey(2048, value, false);

				byte[] buffer = text.getBytes("UTF-8");
				int len = buffer.length;
				byte[] encrypted = encryptStream(cipher, buffer);
				FlaggedRecord content = new FlaggedRecord(groupId,
						targetId, len, encrypted, force);
				result = this.server.refuseJoinGroup(content);
			}
		}
		return result;
	}

	/**
	 * Sends both values as a pair through transferGroup; no local state changes.
	 */
	@SneakyThrows
	public ResultCode changeGroupName(long sequence, long passCode) {
		LongPair packet = new LongPair(sequence, passCode);
		ResultCode result = server.transferGroup(packet);

		return result;
	}

	/**
	 * The text goes through modifyGroupExplain. setRemark and setNamedValue below follow the same
	 * one-request pattern with modifyGroupName and setGroupUserName.
	 */
	@SneakyThrows
	public ResultCode setGroupDescription(long sequence, String content) {

		NicknamePacket packet = new NicknamePacket(sequence, content);
		ResultCode result = server.modifyGroupExplain(packet);

		return result;
	}

	@SneakyThrows
	public ResultCode setRemark(long sequence, String content) {
		TextPacket packet = new TextPacket(sequence, content);
		return server.modifyGroupName(packet);
	}

	@SneakyThrows
	public ResultCode setNamedValue(long sequence, String content) {
		NamedValue packet = new NamedValue(sequence, content);
		return server.setGroupUserName(packet);
	}

	/**
	 * Stores an incoming message locally and returns whether the save worked. GroupMessage and
	 * GroupUpLoadFile go to DatabaseHelper.saveGroupMessage as they are. Every other type is
	 * reduced to a name, comment, content and size and saved with saveMessage. The model must be
	 * the subclass that its type implies, or the cast throws ClassCastException.
	 */
	public boolean handleEvent(MediaRecord model) {
		boolean result = false;
		if (model != null) {
			if (model.getType() == MessageType.GroupMessage) {
				Playback message = (Playback) model;

				FileRecord item = new FileRecord(this.getServer().serial,
						message.getComment(),
						message.getAuthor(),
						message.getFileSize(),
						message.getType(),
						message.getDuration(),
						message.getContent(),
						message.getContentLength(),
						message.getLastAccess(),
						message.getCategory(), 0);
				result = DatabaseHelper.saveGroupMessage(item);
				
			} else if (model.getType() == MessageType.GroupUpLoadFile) {
				VideoFrame message = (VideoFrame) model;

				FileRecord item = new FileRecord(
						this.getServer().serial,
						message.getComment(),
						message.getAuthor(),
						message.getFileSize(),
						message.getType(),
						message.getDuration(),
						message.getPreview(),
						message.getHeight(),
						message.getHeader(),
						message.getWidth(),
						message.getTimestamp(),
						message.getLastAccess(),
						message.getCategory(), 0, 0);
				result = DatabaseHelper.saveGroupMessage(item);
			} else {
				
				// Name is filled only for SystemInfo and comment stays empty for the default case;
				// both are saved as they are.
				byte[] content = null;
				int size = 0;
				String comment = "";
				String Name = "";
				
				switch (model.getType()) {
				case SystemInfo:
					Album message1 = (Album) model;
					try {
						Name = message1.getName();
						comment = message1.getDetail();
						// Empty text leaves content null and size 0.
						if( !"".equals(message1.getText())) {
							content = message1.getText().getBytes("UTF-8");
							size = content.length;
						}
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				case IntoGroupApply:
					Document message2 = (Document) model;
					
					size = message2.getKeyLength();
					content = message2.getKeyData();
					
					comment = message2.getComment();
					
					// getFileSize carries the group id here. The content is decrypted with that
					// group's private key, the same key joinGroup encrypts for.
					byte[] privateKey = getUserPrivateKeyFor(message2.getFileSize());
		
					RsaKey cipher = new RsaKey(2048, privateKey, false);
		
					content = decryptStream(cipher, content, size);
					
					break;
				case IntoGroupRefused:
					Attachment message3 = (Attachment) model;
					
					size = message3.getContentLength();
					content = message3.getContent();
					comment = message3.getComment();
					
					// A zero size means no reason was attached, so decryption is skipped.
					if (size != 0) {
						ResultCode res = fetchUserKey();
		
						if (res == ResultCode.SUCCESS) {
		
							byte[] privateKeyTemp = new byte[this.privateKey.length];
		
							System.arraycopy(this.privateKey, 0,
									privateKeyTemp, 0, privateKeyTemp.length);
		
							RsaKey key = new RsaKey(2048, privateKeyTemp, false);
		
							content = decryptStream(key, content, size);
						} else {
		
							// result is still false here, so the message is not stored when the
							// user's key cannot be loaded.
							return result;
						}
					}
					break;
					case GroupDissolved:
						Comment message7 = (Comment) model;
						content = message7.getContent();
						size  = message7.getContentLength();
						comment = message7.getComment();
					
						break;
					case GroupMemberTypeChanged:
						Header message8 = (Header) model;
						size = message8.getContentLength();
						content = message8.getContent();
						comment = message8.getComment();
						break;
					case GroupVerChange:
						DeviceLink message9 = (DeviceLink) model;
						size = message9.getContentLength();
						content = message9.getContent();
						comment = message9.getComment();
						break;
					case GroupFileDelete:
						Packet message10 = (Packet) model;
						content = message10.getContent();
						size = message10.getContentLength();
						comment = message10.getComment();
						break;
					default:
						size = model.getContentLength();
						content = model.getContent();
						break;

				}
				
				FileRecord item = new FileRecord(Name,this.getServer().serial,
						comment,
						model.getAuthor(),
						model.getFileSize(),
						model.getType(),
						model.getDuration(),
						content,
						size,
						model.getLastAccess(),
						model.getCategory(), 0);
				result = UILApplication.fileDatabase.saveMessage(item);
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Encrypts the UTF-8 text with the group AES key and sends it through modifyGroupNotice with
	 * its plain length. loadNickname reads the notice back and decrypts it. Returns the key
	 * failure code without sending anything.
	 */
	@SneakyThrows
	public ResultCode getGroupFileLength(long sequence, String secretKey) {
		ResultCode result = null;
		GroupDataPacket pkt = null;
		try {
			byte[] cipher = secretKey.getBytes("UTF-8");

			int len = cipher.length;

			result = decryptWithUserKey(sequence, cipher, len);

			if (result != ResultCode.SUCCESS) {
				return result;
			}

			byte[] buffer = this.decryptedBuffer;
			pkt = new GroupDataPacket(sequence, len, buffer);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		result = server.modifyGroupNotice(pkt);

		return result;
	}

	/**
	 * Fetches the applicant's public key and the group record, then opens the group AES key and
	 * the group private key with this user's private key. It re-encrypts both under the
	 * applicant's key and sends them through agreeJoinGroup, with the plain lengths index and
	 * size. The two blobs match the data and digest fields of a ChunkData.
	 */
	@SneakyThrows
	public ResultCode getGroupFileInfo(long groupId, long offset) {

		ResultCode result = openConnection();

		if (result == ResultCode.SUCCESS) {
			FileChunkPacket param = new FileChunkPacket(offset);
			result = connection.getUserKey(param);

			if (result == ResultCode.SUCCESS) {
				byte[] data = param.getData();
				RsaKey cipher = new RsaKey(2048, data,
						false);
				result = fetchGroupKey(groupId);
				if (result == ResultCode.SUCCESS) {
					result = fetchUserKey();
					if (result == ResultCode.SUCCESS) {

						byte[] privateKeyCopy = new byte[this.privateKey.length];

						System.arraycopy(this.privateKey, 0, privateKeyCopy, 0,
								privateKeyCopy.length);

						RsaKey cipher1 = new RsaKey(2048, privateKeyCopy,
								false);

						// The inner decryptStream must finish before encryptStream starts, because
						// both are synchronized on this session.
						byte[] encrypted = encryptStream(cipher, decryptStream(
								cipher1, this.groupKeys.data,
								this.groupKeys.index));

						byte[] index = encryptStream(cipher, decryptStream(
								cipher1, this.groupKeys.digest,
								this.groupKeys.size));

						DataBlock head = new DataBlock(groupId, offset,
								encrypted, index, this.groupKeys.index,
								this.groupKeys.size);

						result = this.server.agreeJoinGroup(head);
					}
				}
			}
		}

		return result;
	}

	/**
	 * The three methods from here each wrap their arguments in one packet and send a single
	 * request; none of them touches local state.
	 */
	@SneakyThrows
	public ResultCode createGroupState(Level level) {
		StatusMessage param = new StatusMessage(level);
		ResultCode result = server.stateSwitch(param);
		return result;
	}

	@SneakyThrows
	public ResultCode moveFileRecord(long offset, MemberRole newType) {

		GroupRolePacket packet = new GroupRolePacket(offset, newType);

		ResultCode result = server.modifyGroupType(packet);

		return result;
	}

	@SneakyThrows
	public ResultCode sendCommand(long offset, FileLocation feature,
			String text) {

		GroupActionPacket packet = new GroupActionPacket(offset, feature, text);

		ResultCode result = server.modifyGroupVerType(packet);
		return result;
	}

	/**
	 * Returns null when the group key cannot be derived; otherwise data decrypted with the group
	 * AES key to length bytes.
	 */
	public byte[] decryptBlock(long offset, byte[] data, int length) {

		TransferResult result = getServerKeys(offset);
		if (result.result != ResultCode.SUCCESS) {
			return null;
		}

		byte[] buffer = decryptStream(result.entry, data, length);

		return buffer;
	}

	/**
	 * Returns the group AES cipher in entry with SUCCESS. On failure, result carries the failing
	 * code and entry is left unset.
	 */
	public TransferResult getServerKeys(long offset) {

		TransferResult result = new TransferResult();

		ResultCode code = fetchGroupKey(offset);

		if (code != ResultCode.SUCCESS) {
			result.result = code;
		} else {
			code = fetchUserKey();
			if (code != ResultCode.SUCCESS) {
				result.result = code;
			} else {
				byte[] privateKeyCopy = new byte[this.privateKey.length];

				System.arraycopy(this.privateKey, 0, privateKeyCopy, 0,
						privateKeyCopy.length);

				RsaKey cipher1 = new RsaKey(2048, privateKeyCopy,
						false);

				// The encrypted group key is copied before decryption, so groupKeys.data is never
				// the array the stream reads.
				byte[] groupKeyCopy = new byte[this.groupKeys.data.length];

				System.arraycopy(this.groupKeys.data, 0, groupKeyCopy, 0,
						groupKeyCopy.length);

				byte[] index = decryptStream(cipher1,
						groupKeyCopy, this.groupKeys.index);

				AesCipher key = new AesCipher(index);

				result.entry = key;

				result.result = ResultCode.SUCCESS;
			}
		}

		return result;
	}

	/**
	 * Decodes an uploaded-file message with the AES key of the group whose id getFileSize carries.
	 * The header decrypts to width bytes, giving the hash text. The preview decrypts to height
	 * bytes: an 8-byte start time, a 4-byte end time at 8, a one-byte unsigned title length at 12,
	 * the title, an 8-byte count, then count pairs of 8-byte server id and 8-byte size. Returns
	 * null when the key cannot be derived.
	 */
	public FileDetail fetchFileInfo(VideoFrame packet)
			throws UnsupportedEncodingException {
		FileDetail result = null;
		TransferResult server = this.getServerKeys(packet.getFileSize());

		if (server.result != ResultCode.SUCCESS) {
			result = null;
		} else {
			result = new FileDetail();
			byte[] cipher = packet.getHeader();
			byte[] index = decryptStream(server.entry,
					cipher, packet.getWidth());
			String salt =  new String(index, "UTF-8");

			cipher = packet.getPreview();
			index = decryptStream(server.entry, cipher,
					packet.getHeight());
			long date = ByteCodec.readLong(index, 0);
			long lastAccess = ByteCodec.readInt(index, 8);
			int length = index[12] & 0xFF;
			String description = length == 0 ? ""
					: new String(index, 13, length, "UTF-8");
			// Example: a title length of 5 puts the title at 13..17 and the count at 18, so the
			// first pair is read at 26 and 34 and the second at 42 and 50.
			int offset = length + 13;
			long count = ByteCodec.readLong(index, offset);
			offset += 8;
			List<SizedFile> servers = new ArrayList<>();

			ShareItem item = new ShareItem();
			item.offset = packet.getTimestamp();
			item.length = packet.getCategory();
			item.expireDate = packet.getDuration();
			item.hash = salt.trim();
			item.startTime = date;
			item.endTime = lastAccess;
			item.totalBytes = packet.getFileSize();
			item.title = description;
			item.items = servers;

			for (int i = 0; i < count; i++) {
				long offset2 = ByteCodec.readLong(index, offset);
				offset += 8;
				long sectorSize = ByteCodec.readLong(index, offset);
				offset += 8;
				servers.add(new SizedFile(
						findServerInList(packet.getFileSize(), offset2), sectorSize));
			}

			result.setName(packet.getAuthor());
			result.setSize(packet.getFileSize());
			result.setHash(packet.getComment());
			result.setCategory(packet.getType());
			result.setShare(item);
			result.setDate(packet.getDuration());
			result.setLastAccess(packet.getLastAccess());
			result.setModifiedTime(packet.getCategory());
		}
		return result;
	}

	/**
	 * The password is decoded by StringCipher. The decoded value becomes both the server keyInfo
	 * and the login password, while the undecoded argument builds the AES cipher that opens the
	 * login reply. On success the reply decrypts to the account key text that becomes cipherKey,
	 * and the returned token is kept.
	 */
	@SneakyThrows
	public ResultCode loginWithPassword(String userName, String password,
			String database, String token, boolean force) {
		StringCipher security = new StringCipher();
		AesCipher cipher = new AesCipher(password);

		String decrypted = security.decode(password);

		server.keyInfo = new AesCipher(decrypted);

		LoginPacket loginPacket = new LoginPacket(userName, decrypted,
				token, force);

		ResultCode result = server.login(loginPacket);
		if (result == ResultCode.SUCCESS) {
			byte[] encrypted = loginPacket.data;
			try {
				byte[] bytes = decryptStream(cipher, encrypted, encrypted.length);
				String key = new String(bytes,"UTF-8");
				this.cipherKey = new AesCipher(key);
				this.token = loginPacket.token;
			} catch (UnsupportedEncodingException e) {
			}
		}

		return result;
	}

	/**
	 * Remembers the text as the account and, on success, stores the reply body as the main
	 * client's randomBytes for later requests.
	 */
	@SneakyThrows
	public ResultCode getUserIdFromName(String text) {

		account = text;
		DigestMessage param = new DigestMessage(text);
		ResultCode result = server.verifyEmail(param);

		if (result == ResultCode.SUCCESS) {
			server.randomBytes = param.body;
		}

		return result;
	}

	@SneakyThrows
	public ResultCode sendRaw(SyncRequest packet) {

		ResultCode result = server.sendGroupMessage(packet);

		return result;
	}

	/**
	 * Encrypts the current account key text under a cipher built from the new password, the form
	 * loginWithPassword opens with its password cipher. The request carries the plain length.
	 * After a successful change the main client and every file client are logged out, so the
	 * session must log in again.
	 */
	@SneakyThrows
	public ResultCode updateProfile(String passwordOld, String passwordNew,
			String nick) {
		byte[] userId = null;
		AesCipher key = new AesCipher(passwordNew);
		byte[] passwordBuffer = null;
		try {
			// If cipherKey is null, passwordBuffer stays null and its length read below throws.
			passwordBuffer = cipherKey.getKey().getBytes("UTF-8");
			userId = encryptStream(key, passwordBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BundleInfo param = new BundleInfo(passwordOld, passwordNew, nick, userId,
				passwordBuffer.length);

		ResultCode result = server.changePassword(param);
		if (result == ResultCode.SUCCESS) {
			server.logout();

			if (this.clients != null && this.clients.size() > 0) {
				for (Object item : this.clients) {
					((FileClient) item).logout();
				}
			}
		}
		return result;
	}

	/**
	 * quitGroup and, below, dissolveGroup each take only the id; no local state is touched.
	 */
	@SneakyThrows
	public ResultCode sendGroupRequest(long offset) {
		LongRequest packet = new LongRequest(offset);
		return server.quitGroup(packet);
	}

	@SneakyThrows
	public ResultCode sendRecordRequest(long offset) {
		SingleLongRecord packet = new SingleLongRecord(offset);
		return server.dissolveGroup(packet);
	}

	/**
	 * Runs a type-2 transaction. It generates an RSA pair locally and encrypts the private key
	 * under a random 32-character AES key, the 36-character UUID minus its 4 hyphens. That key
	 * text is sealed with the cipher of the third argument, and the record is registered. The
	 * transaction is submitted, the public key is uploaded through the key server, and the same
	 * transaction id is submitted again. Any failing step returns its code and the finally block
	 * revokes the transaction.
	 */
	@SneakyThrows
	public ResultCode createEncryptedGroup(String account, String department,
			String gender, String email, String title,
			String owner) throws UnsupportedEncodingException {
		ResultCode rc = null;
		long offset = 0;
		try {
			RsaKey key = new RsaKey(2048, true);

			byte[] prvKey = key.getPrivateKey();

			byte[] pubKey = key.getPublicKey();

			// The main client's keyInfo is replaced by a cipher built from the second argument
			// before the transaction starts.
			server.keyInfo = new AesCipher(department);

			TimestampMessage timestamp = new TimestampMessage();
			timestamp.clientTime = 2;
			rc = server.createTransaction(timestamp);
			if (rc == ResultCode.SUCCESS) {
				offset = timestamp.serverTime;

				String string = UUID.randomUUID().toString();
				string = string.trim();
				string = string.replaceAll("-", "");

				AesCipher clientKey = new AesCipher(gender);

				byte[] sessionKey;
				sessionKey = encryptStream(
						new AesCipher(string),
						prvKey);
				byte[] temp = encryptStream(clientKey,
						string.getBytes("UTF-8"));
				ExtendedRecord param = new ExtendedRecord(account, department,
						gender, email, temp, title, prvKey.length, sessionKey,
						owner, offset);
				rc = server.register(param);
				if (rc == ResultCode.SUCCESS) {
					RangeMessage packet = new RangeMessage(offset);
					rc = server.submitTransaction(packet);
					if (rc == ResultCode.SUCCESS) {
						rc = this.openConnection();
						if (rc == ResultCode.SUCCESS) {
							BlobWithOffset packet2 = new BlobWithOffset(pubKey, offset);
							rc = this.connection.createUserKey(packet2);
							if (rc == ResultCode.SUCCESS) {
								packet = new RangeMessage(offset);
								rc = this.server.submitTransaction(packet);
								if (rc != ResultCode.SUCCESS) {
									return rc;
								}
							} else {
								return rc;
							}
						} else {
							return rc;
						}
					} else {
						return rc;
					}
				} else {
					return rc;
				}
			} else {
				return rc;
			}

		} finally {
			// rc is null only if an exception came before createTransaction returned; no
			// transaction id exists then, so nothing is revoked.
			if (rc != ResultCode.SUCCESS && rc != null) {
				rc = server.revokeTransaction(new LongValue(offset));
			}
		}
		return ResultCode.SUCCESS;
	}

	/**
	 * Runs a type-1 transaction. It builds an RSA key from the stored public key bytes and takes
	 * its private and public parts. A random 32-character string becomes the group AES key. That
	 * string and the private key are RSA-encrypted into a ChunkData with their plain lengths, the
	 * layout fetchGroupKey and getServerKeys read back. The group is created, its ack id kept in
	 * uploadId, the public key uploaded, and the transaction submitted.
	 */
	@SneakyThrows
	public ResultCode createGroup(CustomFile record,
			String userId, List list) {
		ResultCode rc = null;
		long offset = 0;
		// Reset first so a failed call leaves 0 rather than an older id.
		this.uploadId = 0;
		try {
			TimestampMessage timestamp = new TimestampMessage();
			timestamp.clientTime = 1;
			rc = server.createTransaction(timestamp);
			if (rc == ResultCode.SUCCESS) {
				offset = timestamp.serverTime;

				rc = openConnection();
				if (rc == ResultCode.SUCCESS) {
					rc = this.fetchUserPublicKey();
					if (rc == ResultCode.SUCCESS) {

						RsaKey key = new RsaKey(2048,
								this.sessionKey, true);

						byte[] prvKey = key.getPrivateKey();

						byte[] pubKey = key.getPublicKey();

						String string = UUID.randomUUID().toString();
						string = string.trim();
						string = string.replaceAll("-", "");

						byte[] userKey = string.getBytes("UTF-8");

						int size = userKey.length;

						userKey = encryptStream(key, userKey);

						int keySize = prvKey.length;

						byte[] temp = encryptStream(key, prvKey);

						ChunkData blob = new ChunkData();
						blob.data = userKey;
						blob.index = size;
						blob.digest = temp;
						blob.size = keySize;

						// The member credentials are sealed with the same random string, so group
						// members holding the group AES key can open them.
						byte[] group = packGroupFiles(list, string);

						ExtendedRecord2 param = new ExtendedRecord2(
								record, blob, group, userId,
								offset);
						rc = this.server.createGroup(param);
						if (rc == ResultCode.SUCCESS) {
							this.uploadId = param.getAckId();
							BlobWithTimestamp packet2 = new BlobWithTimestamp(
									pubKey, offset);
							rc = this.connection.createGroupKey(packet2);
							if (rc == ResultCode.SUCCESS) {

								RangeMessage packet = new RangeMessage(
										offset);
								rc = this.server.submitTransaction(packet);
							} else {
								return rc;
							}
						} else {
							return rc;
						}
					} else {
						return rc;
					}
				} else {
					return rc;
				}
			} else {
				return rc;
			}
		} catch (Exception e) {
			e.printStackTrace();
			rc = ResultCode.ERROR;
		} finally {
			if (rc != ResultCode.SUCCESS && rc != null) {
				server.revokeTransaction(new LongValue(offset));
			}
		}
		return rc;
	}

	/**
	 * Serializes members for createGroup. It writes a count byte, then for each user the userId
	 * bytes and either a zero length (vip) or the plain record length followed by the record
	 * encrypted with the group key string. A record is a one-byte length and UTF-8 access token,
	 * then a one-byte length and refresh token. Returns null on an I/O failure.
	 */
	public byte[] packGroupFiles(List files, String key) {
		byte[] buffer = null;
		AesCipher cipher = new AesCipher(key);

		ByteArrayOutputStream io = null;
		ByteArrayOutputStream io2 = null;

		try {

			io = new ByteArrayOutputStream();
			// write(int) keeps only the low 8 bits, so 300 members would be written as 44; the
			// token lengths below are cut the same way.
			io.write(files.size());


			for (Object item : files) {

				UserInfo sf = (UserInfo) item;
				io.write(ByteCodec.toBytes(sf.userId));
				// A user marked vip is written with a zero length and no record after it.
				if (sf.vip)
					io.write(ByteCodec.toBytes(0));
				else {
					String Name = sf.quota.getAccessToken(),path = sf.quota.getRefreshToken();

					Name = Name == null ? "" : sf.quota.getAccessToken();
					path = path == null ? "" : sf.quota.getRefreshToken();

					// Example: access token "ab" and an empty refresh token give the record
					// {2,'a','b',0}, so 4 is written before its encrypted form.
					try {
						io2 = new ByteArrayOutputStream();
						
						io2.write(Name.getBytes("UTF-8").length);
						io2.write(Name.getBytes("UTF-8"));
						io2.write(path.getBytes("UTF-8").length);
						io2.write(path.getBytes("UTF-8"));

						byte[] lpBytes = io2.toByteArray();
						io.write(ByteCodec.toBytes(lpBytes.length));
						lpBytes = encryptStream(cipher, lpBytes);
						io.write(lpBytes);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						io2.close();
					}
				}
			}

			buffer = io.toByteArray();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {

			try {
				io.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return buffer;
	}

	/**
	 * Fetches one page of group file records filtered by the given dates, bounds, state and flag.
	 * It derives the group AES key and inserts each record into the local database with the
	 * account cipher. An exception stops the loop, keeping rows already inserted, and the last
	 * result is returned.
	 */
	public ResultCode syncGroupMessages(long sequence, Date beg, Date end, long min,long max,
			GroupState state, boolean hit) {
		ResultCode result = null;
		
		List list = null;
		String string = "";
		
		try {

			MemberListPacket packet = new MemberListPacket(sequence, beg, end, min, max, state, hit);

			result = server.getGroupFileList(packet);
			if (result == ResultCode.SUCCESS) {
				list = packet.getMembers();
				TransferResult offset = this.getServerKeys(sequence);
				if (offset.result != ResultCode.SUCCESS) {
					result = offset.result;
				} else {
					for (int i = 0; i < list.size(); i++) {
						Object item = list.get(i);
						TransferState Name = (TransferState) item;
						
						// The checksum decrypts to chunkCount bytes holding the file name; it is
						// trimmed, and len is its UTF-8 byte count after trimming.
						byte[] path = this.decryptStream(
								offset.entry,
								Name.getChecksum(),
								Name.getChunkCount());
						string = new String(path, "UTF-8");
						string = string.trim();
						int len = string.getBytes("UTF-8").length;

						// The signature decrypts to retries bytes, the same blob layout that
						// fetchFileInfo and loadLocalGroupFiles parse.
						byte[] buffer = this.decryptStream(offset.entry,
								Name.getSignature(),
								Name.getRetries());

						if (Name.getTotal() == this.getServer().serial) {
							this.flag = 1;
						} else {
							this.flag = 0;
						}

						UILApplication.fileDatabase.insertGroupFile(this.cipherKey,
								this.server.serial, 
								sequence,
								Name.getOffset(), 
								Name.getTotal(), 
								Name.getUpdatedDate().getTime(), 
								string, len, buffer.length,
								buffer, this.flag);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Inside one type-1 transaction it sends deleteGroupFile to the data server of each share
	 * part, then deleteGroupFileRecord to the main server, then submits. Each part's client must
	 * already be in clientsById, or it throws. The first failing step returns, and finally revokes
	 * the transaction when the result is not SUCCESS.
	 */
	@SneakyThrows
	public ResultCode deliverFile(ShareItem shareInfo, long fileId) {
		ResultCode result = null;
		long offset = 0;

		try {
			TimestampMessage timestamp = new TimestampMessage();
			timestamp.clientTime = 1;
			result = server.createTransaction(timestamp);

			if (result != ResultCode.SUCCESS) {
				return result;
			}
			offset = timestamp.serverTime;

			for (Object item : shareInfo.items) {
				SizedFile fs = (SizedFile) item;
				FileClient cli = this.getClientById(fs.owner.userId);

				if (cli == null) {
					throw sneakyThrow(new Exception("client not exist"));
				}

				QuintupleLongMessage packet = new QuintupleLongMessage(
						fileId, fs.size, shareInfo.length,
						fs.fileId, offset);

				result = cli.deleteGroupFile(packet);
				if (result != ResultCode.SUCCESS) {
					return result;
				}
			}

			TripleLongMessage packet2 = new TripleLongMessage(fileId,
					shareInfo.offset, offset);
			result = server.deleteGroupFileRecord(packet2);
			if (result != ResultCode.SUCCESS) {
				return result;
			}

			RangeMessage packet3 = new RangeMessage(offset);
			result = server.submitTransaction(packet3);
		} finally {
			if (result != ResultCode.SUCCESS) {
				server.revokeTransaction(new LongValue(offset));
			}
		}
		return result;
	}

	/**
	 * High half of the reply goes to coinCount, low half to coinLimit; the fields stay unchanged
	 * on failure.
	 */
	public ResultCode getCoinInfo() {
		ResultCode result = null;
		DualLongResponse packet = new DualLongResponse();

		result = server.sendRequest(packet);
		if (result == ResultCode.SUCCESS) {
			this.coinCount = packet.getHigh();
			this.coinLimit = packet.getLow();
			result = ResultCode.SUCCESS;
		}
		return result;
	}

	/**
	 * Same pattern for a group: high half to usedSpace, low half to totalSpace.
	 */
	@SneakyThrows
	public ResultCode loadSpaceInfo(long offset) {
		DualLongReply packet = new DualLongReply(offset);
		ResultCode result = server.queryGroupUsedSpace(packet);
		if (result == ResultCode.SUCCESS) {
			this.usedSpace = packet.getHigh();
			this.totalSpace = packet.getLow();
			result = ResultCode.SUCCESS;
		}
		return result;
	}

	/**
	 * Replaces pendingRequests and group with the reply only on success.
	 */
	@SneakyThrows
	public ResultCode loadPendingRequests() {
		GroupListPacket packet = new GroupListPacket();
		ResultCode result = server.getGroupList(packet);
		if (result == ResultCode.SUCCESS) {
			this.pendingRequests = packet.getGroups();
		}
		return result;
	}

	@SneakyThrows
	public ResultCode loadGroup(long groupId) {
		GroupInfoPacket packet = new GroupInfoPacket(groupId);
		ResultCode result = server.getGroup(packet);
		if (result == ResultCode.SUCCESS) {
			this.group = packet.getInfo();
		}
		return result;
	}

	/**
	 * Reads the group notice and decrypts it with the group AES key, undoing getGroupFileLength,
	 * then trims it. A notice with no content sets nickname to "". If the key fetch fails,
	 * decryptedBuffer is null, the String constructor throws and is caught, nickname is unchanged
	 * and the failure code is returned.
	 */
	public ResultCode loadNickname(long groupId) {
		PaddedPacket packet = new PaddedPacket(groupId);
		ResultCode result = null;
		try {
			result = server.getGroupNotice(packet);
			if (result == ResultCode.SUCCESS) {
				byte[] data = packet.getContent();
				if (data != null) {
					result = decryptWithServerKey(groupId, data, data.length);
					this.nickname = new String(this.decryptedBuffer, "utf-8").trim();
				} else {
					this.nickname = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * fetchGroupKey only gates the request here; its record is not used. Each HeaderInfo maps
	 * sequence to fileId, parentId to parentId, size to an owner via findServer, and modified to
	 * createdDate. The new list replaces the group's previous one before connectGroupServers logs
	 * in to it.
	 */
	@SneakyThrows
	public ResultCode loadGroupFiles(long groupId) {
		ResultCode result = null;
		{
			result = fetchGroupKey(groupId);

			if (result == ResultCode.SUCCESS) {
				FileListResponse packet = new FileListResponse(groupId);
				result = server.getGroupServerList(packet);
				if (result == ResultCode.SUCCESS) {
					List<HeaderInfo> list = packet.getEntries();

					List<BaseFile> entries = new ArrayList<>();

					for (int i = 0; i < list.size(); i++) {
						HeaderInfo item = list.get(i);

						BaseFile entry = new BaseFile();
						entry.fileId = item.sequence;
						entry.parentId = item.parentId;
						entry.owner = findServer(item.size);
						entry.createdDate = item.modified;

						entries.add(entry);
					}

					synchronized (listsByGroup) {
						this.listsByGroup.put(groupId, entries);
					}

					result = connectGroupServers(groupId);
				}
			}

		}
		return result;
	}

	@SneakyThrows
	public ResultCode loadGroupMembers(long groupId) {
		TagListResponse packet = new TagListResponse(groupId);
		ResultCode result = server.getGroupUserList(packet);
		if (result == ResultCode.SUCCESS) {
			this.groupMembers = packet.getItems();
		}
		return result;
	}

	/**
	 * Rebuilds fileList from the local GPgroupFile rows of this user and group. Each name is
	 * decrypted with cipherKey to its stored length. The content blob has the layout described in
	 * fetchFileInfo, and its server ids are resolved through findServerInList, so loadGroupFiles
	 * must have stored this group's list. The database is opened here and closed after the cursor.
	 */
	public List loadLocalGroupFiles(long userId, long groupId) {
		fileList = new ArrayList();
		Cursor cursor = UILApplication.fileDatabase.openDatabase()
				.rawQuery("select * from GPgroupFile where userId = " + userId
						+ " and groupId=" + groupId, null);
		int idIndex = cursor.getColumnIndex("groupFileId");
		int uploaderIndex = cursor.getColumnIndex("groupFileUploaderId");
		int createTimeIndex = cursor.getColumnIndex("groupFileCreateTime");
		int nameIndex = cursor.getColumnIndex("groupFileName");
		int nameLengthIndex = cursor.getColumnIndex("groupFileNameLen");
		int contentIndex = cursor.getColumnIndex("groupFileContent");
		int hasDownIndex = cursor.getColumnIndex("groupFileHasDown");
		cursor.getColumnIndex("groupFileContentLen");
		while (cursor.moveToNext()) {
			currentFile = new ShareItem();
			int nameLength = cursor.getInt(nameLengthIndex);
			currentFile.offset = cursor.getLong(idIndex);
			currentFile.length = cursor.getLong(uploaderIndex);
			currentFile.expireDate = new Date(cursor.getLong(createTimeIndex));
			currentFile.totalBytes = groupId;
			currentFile.status = cursor.getInt(hasDownIndex);
			try {
				currentFile.hash = new String(cipherKey.decryptStream(
						cursor.getBlob(nameIndex), nameLength), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte[] blob = cursor.getBlob(contentIndex);
			long startTime = ByteCodec.readLong(blob, 0);
			// Only 4 bytes are read for the end time, matching fetchFileInfo; the title length
			// byte follows at 12.
			long endTime = ByteCodec.readInt(blob, 8);
			int titleLength = blob[12] & 0xFF;
			String title;
			try {
				title = titleLength == 0 ? "" : new String(blob, 13, titleLength, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				title = null;
			}
			int offset = titleLength + 13;
			// If the count cannot be read it stays 0, and the file gets an empty recipient list.
			long count = 0L;
			try {
				count = ByteCodec.readLong(blob, offset);
			} catch (Exception e) {
				e.printStackTrace();
			}
			offset += 8;
			fileRecipients = new ArrayList();
			currentFile.startTime = startTime;
			currentFile.endTime = endTime;
			currentFile.totalBytes = groupId;
			currentFile.title = title;
			currentFile.items = fileRecipients;
			for (int i = 0; i < count; i++) {
				long serverId = ByteCodec.readLong(blob, offset);
				offset += 8;
				long sectorSize = ByteCodec.readLong(blob, offset);
				offset += 8;
				SizedFile file = new SizedFile(findServerInList(groupId, serverId), sectorSize);
				fileRecipients.add(file);
			}
			fileList.add(currentFile);
		}
		cursor.close();
		UILApplication.fileDatabase.closeDatabase();
		return fileList;
	}

	/**
	 * Returns the entry with the matching fileId in the group's list, or null when none matches. A
	 * group with no stored list makes the loop throw NullPointerException.
	 */
	public BaseFile findServerInList(long groupId, long offset) {
		BaseFile result = null;
		synchronized (this.listsByGroup) {

			if (this.listsByGroup != null) {

				List mList = (List) this.listsByGroup.get(groupId);

				for (Object item : mList) {
					if (((BaseFile) item).fileId == offset) {
						result = (BaseFile) item;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Searches the entries from loadServerEntries by fileId; returns null before they are loaded
	 * or when nothing matches.
	 */
	public BaseFile findServerEntry(long offset) {

		BaseFile result = null;
		if (this.serverEntries != null) {
			for (BaseFile item : this.serverEntries) {
				if (item.fileId == offset) {
					result = item;
					break;
				}
			}
		}
		return result;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the original exception object is thrown unchanged.
		// The RuntimeException return type exists only so callers can write throw
		// sneakyThrow(...), which tells the compiler the statement never completes.
		throw (T) thrown;
	}

}
