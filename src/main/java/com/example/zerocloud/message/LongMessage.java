/*
 * Wraps one long: serialize encodes it into encoded through ByteCodec, and writeBody copies it to
 * the sink, which needs serialize to have run first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying a single long value.
public class LongMessage extends Packet implements RequestWriter {
    private long value;
    public LongMessage() {}
    public LongMessage(long deviceIdIndex) {
        this.value = deviceIdIndex;
    }
    @Override
    public void writeBody(ByteSink sink) {
        try {
            // Any exception from the sink is printed and dropped, so sending does not report
            // failure to the caller.
            sink.write(this.encoded,0,this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] idBytes = ByteCodec.toBytes(value);
        out.write(idBytes);
        this.encoded = out.toByteArray();
        return encoded;
    }
}
