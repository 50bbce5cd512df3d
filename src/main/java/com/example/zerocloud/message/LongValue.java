/*
 * Carries one long: serialize turns it into bytes with ByteCodec and keeps them in encoded, and
 * writeBody sends that stored array, so serialize must come first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying a single long value.
public class LongValue extends Packet implements RequestWriter {
    long value;
    public LongValue() {}
    public LongValue(long valHandle) {
        this.value = valHandle;
    }
    @Override
    public void writeBody(ByteSink sink) {
        try {
            // A failing write is only printed, and the exception does not reach the caller.
            sink.write(this.encoded,0,this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] valBytes = ByteCodec.toBytes(value);
        out.write(valBytes);
        this.encoded = out.toByteArray();
        return encoded;
    }
}
