/*
 * Sends a file's name, id, mode, key, version, IV and stamp, and reads back an 8-byte offset.
 * toBytes fills encoded and writeBody sends it. onResponse stores the offset that getOffset
 * returns.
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

public  class LengthMessage extends Packet implements ResponseHandler, RequestWriter {

    String name;
    byte[] key;
    byte[] iv;
    long offset;
    long stamp;
    long id;
    int mode;
    int version;

    public LengthMessage() {
    }

    public LengthMessage(String name, long id, int mode, byte[] keyBytes, int version, byte[] testIV, long stamp) {

        this.name = name;
        this.id = id;
        this.key = keyBytes;
        this.iv = testIV;
        this.stamp = stamp;
        this.version = version;
        this.mode = mode;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public void onResponse(ByteSource response, ResultCode result) {

        // Only a SUCCESS result updates offset. Otherwise it keeps its prior value, which is 0 for
        // a new object.
        if (result == ResultCode.SUCCESS) {
            byte[] data = new byte[8];
                readFully(response,data);
                this.offset = ByteCodec.toLong(data);
        }

    }

    @Override
    public void writeBody(ByteSink request) {

        try {
            request.write(encoded, 0, encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        byte[] t1 = name.getBytes("UTF-8");
        // The name length goes out as one byte holding the low 8 bits of its UTF-8 length.
        os.write(t1.length);
        os.write(t1);
        os.write(ByteCodec.toBytes(id));
        // mode is a single byte. key and iv carry no length prefix, so the receiver must know
        // their sizes. version uses the int form of ByteCodec.toBytes.
        os.write(mode);
        os.write(key);
        os.write(ByteCodec.toBytes(version));
        os.write(iv);
        os.write(ByteCodec.toBytes(stamp));
        encoded = os.toByteArray();
        return encoded;
    }
}
