/*
 * Builds the body as a one-byte name length, the UTF-8 name, the offset via ByteCodec, one flags
 * byte and then the data to the end, and keeps it in encoded for writeBody to send.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying a name, an offset, a flags byte and data.
public class NamedChunk extends Packet implements RequestWriter {
    String name;
    long offset;
    int flags;
    byte[] data;

    public NamedChunk() {}
    public NamedChunk(String name,long offset, int flags, byte[] data) {
        this.name = name;
        this.offset = offset;
        this.data = data;
        this.flags = flags;
    }
    @Override
    public void writeBody(ByteSink out) {
        try {
            out.write(this.encoded,0,this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null name, as the no-argument constructor leaves it, throws NullPointerException here;
        // getBytes with a charset name is why serialize declares IOException.
        byte[] nameBytes = name.getBytes("UTF-8");
        out.write(nameBytes.length);
        out.write(nameBytes);
        out.write(ByteCodec.toBytes(offset));
        out.write(flags);
        out.write(data);
        this.encoded = out.toByteArray();
        return encoded;
    }
}
