/*
 * Sends four longs and, on a successful reply, reads one 8-byte value into elapsed. toBytes caches
 * the encoding that writeBody sends, so toBytes must run first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LongQuad extends Packet implements ResponseHandler, RequestWriter
{
    public long startTime;
    long endTime;
    long interval;
    long elapsed;
    /**
     * Goes out second on the wire, right after startTime, though it is the last constructor
     * argument.
     */
    public long count;

    public long getElapsed() {
        return elapsed;
    }

    public LongQuad() {
    }

    public LongQuad(long timestamp, long ts, long duration, long size) {
        startTime = timestamp;
        endTime = ts;
        interval = duration;
        count = size;
    }

    @Override
    public void onResponse(ByteSource src, ResultCode code)
    {
        if (code == ResultCode.SUCCESS)
        {
            byte[] bytes = new byte[8];
            readFully(src, bytes);
            // Updated only on SUCCESS; other codes leave the prior value, 0 by default.
            elapsed = ByteCodec.toLong(bytes);
        }
    }

    @Override
    public void writeBody(ByteSink sink) {
        try {
            sink.write(encoded, 0, encoded.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Wire order is startTime, count, endTime, interval, so new LongQuad(1, 2, 3, 4) encodes
        // 1, 4, 2, 3.
        buffer.write(ByteCodec.toBytes(startTime));
        buffer.write(ByteCodec.toBytes(count));
        buffer.write(ByteCodec.toBytes(endTime));
        buffer.write(ByteCodec.toBytes(interval));
        encoded = buffer.toByteArray();
        return encoded;
    }

}
