/*
 * Builds a request body from an id, a flags value and a raw payload. encode() stores the body in
 * the inherited encoded field and writeBody copies that array to the sink, so encode must be
 * called first.
 */
package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteCodec.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BinaryPacket2 extends Packet implements RequestWriter {
    private long id;
    private int flags;
    private byte[] payload;

    public BinaryPacket2() {

    }

    public BinaryPacket2(long id, byte[] payload, int flags) {
        this.id = id;
        this.payload = payload;
        this.flags = flags;
    }

    @Override
    public void writeBody(ByteSink bufferedSink) {
        try {
            bufferedSink.write(encoded, 0, encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encode() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(toBytes(this.id));
        outputStream.write(toBytes(flags));
        // payload
        outputStream.write(payload);

        // The payload has no length prefix, so its size is implied: whatever follows the id and
        // flags up to the end of the body.
        encoded = outputStream.toByteArray();
        return encoded;
    }
}
