/*
 * Reads a 16-byte success reply into two longs, high from the first 8 bytes and low from the next
 * 8; on any other result code it reads nothing and both keep their previous values.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;

public class DualLongResponse extends Packet implements ResponseHandler {
    long high;
    long low;

    public long getHigh() { return high; }
    @Override
    public void onResponse(ByteSource in, ResultCode resultCode) {
        if (resultCode == ResultCode.SUCCESS) {
            byte[] bytes = new byte[16];
            readFully(in,bytes);
            this.high = ByteCodec.toLong(bytes, 0);
            this.low = ByteCodec.toLong(bytes, 8);
        }
    }
    public long getLow() { return low; }
}
