package com.example.zerocloud.net.callback;

import com.example.zerocloud.net.stream.ByteSource;
import com.example.zerocloud.net.protocol.ResultCode;

import java.net.SocketTimeoutException;

/**
 * Receives the decoded result code and a source over the response body, called only after the
 * 10-byte reply header is read.
 */
public interface ResponseHandler {
	void onResponse(ByteSource byteSource, ResultCode resultCode)
			throws SocketTimeoutException;

}
