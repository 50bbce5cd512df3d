/*
 * Encodes a group id, an int type and a raw payload into the encoded field, which writeBody then
 * copies to the sink; encode must be called before writeBody.
 */
package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteCodec.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GroupDataPacket extends Packet implements RequestWriter {
    private long groupId;
    private int type;
    private byte[] payload;

    public GroupDataPacket() {

    }

    public GroupDataPacket(long groupId, int type, byte[] payload) {
        this.groupId = groupId;
        this.type = type;
        this.payload = payload;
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
        // group id
        outputStream.write(toBytes(groupId));
        // type
        outputStream.write(toBytes(type));
        // message
        outputStream.write(payload);

        // The payload has no length prefix and comes last, so its size is whatever remains of the
        // body after the group id and type.
        encoded = outputStream.toByteArray();
        return encoded;
    }
}
