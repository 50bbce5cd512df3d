/*
 * Callback sendCommand invokes with the reply body stream and decoded result code, once the fixed
 * header is read.
 */
package com.example.zerocloud.net.callback;

import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.core.result.ResultCode;

import java.net.SocketTimeoutException;

public interface ResponseHandler {
	void onResponse(ByteSource byteSource, ResultCode resultCode)
			throws SocketTimeoutException;

}
