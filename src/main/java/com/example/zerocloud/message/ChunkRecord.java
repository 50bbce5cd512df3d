/*
 * Encodes a chunk request and keeps the result in encoded for writeBody to send: the name as a
 * one-byte length plus UTF-8 bytes, then offset and length through ByteCodec, then the index as
 * one byte and the payload with no length prefix.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying a name, an offset and a length, an index byte and a payload.
public class ChunkRecord extends Packet implements RequestWriter {
    String name;
    public long offset;
    public long length;
    public byte[] payload;
    public int index;

    public ChunkRecord() {}
    public ChunkRecord(String name, long offset, long length, int index, byte[] payload) {
        this.name = name;
        this.offset = offset;
        this.length = length;
        this.index = index;
        this.payload = payload;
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
        // A null name, as the no-argument constructor leaves it, throws NullPointerException here.
        byte[] msgBody = name.getBytes("UTF-8");
        // write(int) keeps only the low 8 bits, so the prefix matches the name only when its UTF-8
        // form is at most 255 bytes.
        out.write(msgBody.length);
        out.write(msgBody);
        byte[] timeBytes = ByteCodec.toBytes(offset);
        out.write(timeBytes);
        byte[] progressBytes = ByteCodec.toBytes(length);
        out.write(progressBytes);
        out.write(index);
        out.write(payload);
        this.encoded = out.toByteArray();
        return encoded;
    }
}
