/*
 * Runs file operations against one storage node while reusing the main client's session. The
 * node's address comes from the first tag of the given UserInfo. The cipher and session bytes come
 * from the ZeroCloudClient, so requests are framed and encrypted as on the main connection. Each
 * method pairs one message with a CommandType and declares the body length from the message's
 * serialized form. Open, read and create also pass the message as response handler; verLogin,
 * write and delete return only the result code. Failures are rethrown unchecked with the method's
 * name.
 */
package com.example.zerocloud.client;

import com.example.zerocloud.net.protocol.CommandType;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.message.CountMessage;
import com.example.zerocloud.message.EncryptedChunkStream;
import com.example.zerocloud.message.EncryptedChunkUpload;
import com.example.zerocloud.message.LongQuad;
import com.example.zerocloud.message.NamedTripleMessage;
import com.example.zerocloud.message.PayloadFrame;
import com.example.zerocloud.message.QuadLongReply;
import com.example.zerocloud.message.QuintupleLongMessage;
import com.example.zerocloud.message.StreamPayload;
import com.example.zerocloud.message.StringTriple;
import com.example.zerocloud.message.TimestampReply;
import com.example.zerocloud.model.UserInfo;

public class FileClient extends BaseClient {
	public FileClient(ZeroCloudClient zeroCloudClient, UserInfo userInfo) {
		// The superclass probes the node before the session is copied in, so the probe uses
		// placeholder bytes.
		super(userInfo.tags[0].label, userInfo.tags[0].weight);
		this.keyInfo = zeroCloudClient.keyInfo;
		// Only the array reference is copied, so a later logout on the main client nulls its own
		// field but leaves this one set.
		this.randomBytes = zeroCloudClient.randomBytes;
		this.serverList = userInfo;
	}

	public ResultCode openFile(TimestampReply openFileMessage) {
		try {
			// The same message object writes the request body and parses the reply into itself.
			return sendCommand(CommandType.OPEN_FILE,
					openFileMessage.serialize().length, openFileMessage,
					openFileMessage);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("openFile error"));
		}
	}

	public ResultCode openGroupFile(QuadLongReply groupOpenFileMessage) {
		try {
			return sendCommand(
					CommandType.OPEN_GROUP_FILE,
					groupOpenFileMessage.serialize().length,
					groupOpenFileMessage, groupOpenFileMessage);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("openGroupFile error"));
		}
	}

	public ResultCode readFile(StreamPayload readFileMessage) {
		try {
			return sendCommand(CommandType.READ_FILE,
					readFileMessage.serialize().length, readFileMessage,
					readFileMessage);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("readFile error"));
		}
	}

	public ResultCode readGroupFile(PayloadFrame readGroupFileMessage) {
		try {
			return sendCommand(
					CommandType.READ_GROUP_FILE,
					readGroupFileMessage.serialize().length,
					readGroupFileMessage,
					readGroupFileMessage);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("readGroupFile error"));
		}
	}

	/**
	 * Logs in to the node without reading a reply body. On SUCCESS it marks the client logged in
	 * and starts two-minute pings, which logout stops.
	 */
	public ResultCode verLogin(StringTriple verLoginRequest) {
		try {
			final ResultCode resultCode = sendCommand(
					CommandType.VER_LOGIN, (int) verLoginRequest.toBytes().length,
					verLoginRequest, null);
			if (resultCode == ResultCode.SUCCESS) {
				loggedIn = true;
				startKeepAlive();
			}
			return resultCode;
		} catch (Exception e) {
			e.printStackTrace();
			throw sneakyThrow(new Exception("verLogin error"));
		}
	}

	public ResultCode writeFile(final EncryptedChunkUpload encryptedChunkUpload) {
		try {
			// The header length adds the message's serialized size to its encrypted payload size,
			// so it counts both parts.
			return sendCommand(
					CommandType.WRITE_FILE,
					encryptedChunkUpload.toBytes().length
							+ encryptedChunkUpload.getEncryptedSize(),
					encryptedChunkUpload, null);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("writeFile error"));
		}
	}

	public ResultCode writeGroupFile(
			final EncryptedChunkStream encryptedChunkStream) {
		try {
			// Same length rule as writeFile: serialized fields plus encrypted payload size.
			return sendCommand(
					CommandType.WRITE_GROUP_FILE,
					encryptedChunkStream.toBytes().length
							+ encryptedChunkStream.getEncryptedSize(),
					encryptedChunkStream, null);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("writeGroupFile error"));
		}
	}

	public ResultCode createFile(CountMessage createFileMessage) {
		try {
			return sendCommand(CommandType.CREATE_FILE, createFileMessage
					.toBytes().length, createFileMessage, createFileMessage);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("createFile error"));
		}
	}

	public ResultCode createGroupFile(LongQuad createGroupFileMessage) {
		try {
			return sendCommand(CommandType.CREATE_GROUP_FILE,
					createGroupFileMessage.toBytes().length,
					createGroupFileMessage, createGroupFileMessage);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("createGroupFile error"));
		}
	}

	/**
	 * Deletes return only the result code; no handler reads a reply body.
	 */
	public ResultCode deleteFile(NamedTripleMessage deleteFileMessage) {
		try {
			return sendCommand(CommandType.DELETE_FILE,
					deleteFileMessage.toBytes().length, deleteFileMessage, null);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("deleteFile error"));
		}
	}

	public ResultCode deleteGroupFile(
			QuintupleLongMessage deleteGroupFileMessage) {
		try {
			return sendCommand(
					CommandType.DELETE_GROUP_FILE,
					deleteGroupFileMessage.toBytes().length,
					deleteGroupFileMessage, null);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("deleteGroupFile error"));
		}
	}
}
