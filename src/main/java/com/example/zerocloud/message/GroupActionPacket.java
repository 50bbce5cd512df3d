/*
 * Encodes a group id, a FileLocation value and a UTF-8 string into the encoded field for writeBody
 * to copy to the sink. encode must run before writeBody, and value must be set because it is
 * converted before anything is written.
 */
package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteCodec.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.core.type.FileLocation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GroupActionPacket extends Packet implements RequestWriter {
    private long groupId;
    private FileLocation event;
    private String value;

    public GroupActionPacket() {

    }

    public GroupActionPacket(long groupId, FileLocation event, String value) {
        this.groupId = groupId;
        this.event = event;
        this.value = value;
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
        byte[] data = value.getBytes("UTF-8");

        // group id
        outputStream.write(toBytes(groupId));
        // event
        outputStream.write(event.ordinal());
        // data
        outputStream.write(data.length);
        // Both the event ordinal and the length before these bytes are single bytes, since
        // write(int) keeps only the low 8 bits; e.g. a 12-byte string is sent as 0x0C followed by
        // its 12 bytes.
        outputStream.write(data);

        encoded = outputStream.toByteArray();
        return encoded;
    }
}
