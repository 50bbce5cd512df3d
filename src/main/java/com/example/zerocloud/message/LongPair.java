/*
 * Encodes two longs, left then right, as a request body. toBytes builds encoded and writeBody
 * sends it unchanged, so toBytes must be called before the body is written.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LongPair extends Packet implements RequestWriter {
    private long left;
    private long right;

    public LongPair() {

    }
    public LongPair( long left, long right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public void writeBody(ByteSink request) {

        try {
            // Exceptions are printed and swallowed, so the caller never learns that a write
            // failed.
            request.write(encoded,0,encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        os.write(ByteCodec.toBytes(left));
        os.write(ByteCodec.toBytes(right));

        encoded=os.toByteArray();
        return encoded;
    }
}
