/*
 * Callback through which sendCommand streams a request body into the sink.
 */
package com.example.zerocloud.net.callback;

import com.example.zerocloud.net.stream.ByteSink;

public interface RequestWriter {
	void writeBody(ByteSink byteSink);
}
