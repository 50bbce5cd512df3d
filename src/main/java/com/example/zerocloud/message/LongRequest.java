/*
 * Holds one long that serialize encodes with ByteCodec and stores in encoded; writeBody then
 * writes exactly those stored bytes, so it relies on serialize being called beforehand.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying a single long value.
public class LongRequest extends Packet implements RequestWriter {
    private long value;
    public LongRequest() {}
    public LongRequest(long value) {
        this.value = value;
    }
    @Override
    public void writeBody(ByteSink sink) {
        try {
            // Errors from the sink are printed and not rethrown, so the caller cannot tell that
            // the write failed.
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
