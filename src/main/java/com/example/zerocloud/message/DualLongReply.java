/*
 * Sends one id and reads back two longs. serialize encodes the id through ByteCodec into encoded,
 * writeBody copies encoded to the sink, and onResponse fills high and low from a 16-byte reply
 * when the result is SUCCESS.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying one id; a successful response carries two long values.
public class DualLongReply extends Packet implements ResponseHandler, RequestWriter {
    long high;
    long low;
    long id;

    public DualLongReply(long id) {
        this.id = id;
    }
    @Override
    public void onResponse(ByteSource source, ResultCode resultCode)  {

        // On any other result nothing is read, and high and low keep their earlier values, which
        // are 0 on a fresh instance.
        if (resultCode == ResultCode.SUCCESS) {
            byte[] bytes = new byte[16];
            readFully(source,bytes);
            // Bytes 0 to 7 decode to high and bytes 8 to 15 decode to low.
            this.high = ByteCodec.toLong(bytes, 0);
            this.low = ByteCodec.toLong(bytes, 8);
        }
    }
    @Override
    public void writeBody(ByteSink sink) {
        try {
            sink.write(this.encoded,0,this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] idBytes = ByteCodec.toBytes(id);
        out.write(idBytes);
        this.encoded = out.toByteArray();
        return encoded;
    }
    public long getHigh() { return high; }
    public long getLow() { return low; }
}
