/*
 * Talks to a key service at the given address using the main client's cipher and session bytes.
 * Get requests pass the message as both writer and handler, so the reply is read back into the
 * same object. Create requests send a body and return only the result code. Each failure is
 * rethrown as an exception naming the operation.
 */
package com.example.zerocloud.client;

import com.example.zerocloud.net.protocol.CommandType;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.message.BinaryPacket;
import com.example.zerocloud.message.BlobWithOffset;
import com.example.zerocloud.message.BlobWithTimestamp;
import com.example.zerocloud.message.FileChunkPacket;

public class KeyClient extends BaseClient {
	public KeyClient(ZeroCloudClient zeroCloudClient, String connectIP,
			int port) {
		super(connectIP, port);
		this.keyInfo = zeroCloudClient.keyInfo;
		this.randomBytes = zeroCloudClient.randomBytes;
	}

	public ResultCode getGroupKey(BinaryPacket quadInFromBytes) {
		try {
			// The encoded length is narrowed to int, then widened back to long by sendCommand's
			// parameter.
			return sendCommand(
					CommandType.GET_GROUP_KEY,
					(int) quadInFromBytes.encode().length,
					quadInFromBytes, quadInFromBytes);
		} catch (Exception e) {
			throw sneakyThrow(new Exception(" getGroupKey Error"));
		}
	}

	public ResultCode getUserKey(FileChunkPacket request) {
		try {
			return sendCommand(
			CommandType.GET_USER_KEY, (int) request.encode().length,
					request, request);
		} catch (Exception e) {
			throw sneakyThrow(new Exception(" getUserKey  Error"));
		}
	}

	public ResultCode createGroupKey(BlobWithTimestamp blobInRequest) {
		try {
			return sendCommand(
					CommandType.CREATE_GROUP_KEY,
					blobInRequest.toBytes().length, blobInRequest, null);
		} catch (Exception e) {
			throw sneakyThrow(new Exception(" createGroupKey  Error"));
		}
	}

	public ResultCode createUserKey(BlobWithOffset blobInRequest) {
		try {
			return sendCommand(
					CommandType.CREATE_USER_KEY,
					blobInRequest.toBytes().length, blobInRequest, null);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("  createUserKey Error"));
		}
	}
}
