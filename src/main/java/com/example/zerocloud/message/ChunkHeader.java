package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying a name, two long values, an index byte and a payload.
public class ChunkHeader extends Packet implements RequestWriter {
    String name;
    long timestamp;
    long size;
    public int index;
    public byte[] payload;

    public ChunkHeader() {}
    public ChunkHeader(String name, long timestamp, long size, int index, byte[] payload) {
        this.name = name;
        this.timestamp = timestamp;
        this.size = size;
        this.payload = payload;
        this.index = index;
    }
    /**
     * Sends the body stored by serialize, which must be called first. Exceptions are printed and
     * swallowed.
     */
    @Override
    public void writeBody(ByteSink sink) {
        try {
            sink.write(this.encoded,0,this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Layout: 1-byte name length, name, 8-byte timestamp, 8-byte size, 1-byte index, then the
     * payload up to the end.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Convert the name to UTF-8 encoding
        byte[] msgBody = name.getBytes("UTF-8");
        // First output the name length
        out.write(msgBody.length);
        // Then output the name
        out.write(msgBody);
        byte[] timeBytes =  ByteCodec.toBytes(timestamp);
        out.write(timeBytes);
        byte[] progressBytes = ByteCodec.toBytes(size);
        out.write(progressBytes);
        // Output the index byte, then the payload
        out.write(index);
        out.write(payload);
        this.encoded = out.toByteArray();
        return encoded;
    }
}
