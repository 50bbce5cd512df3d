/*
 * Encodes a group id followed by a MemberRole into the encoded field for writeBody to copy to the
 * sink; encode must run before writeBody.
 */
package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteCodec.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.type.MemberRole;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GroupRolePacket extends Packet implements RequestWriter {
    private long groupId;
    private MemberRole role;

    public GroupRolePacket() {

    }

    public GroupRolePacket(long groupId, MemberRole role) {
        this.groupId = groupId;
        this.role = role;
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
        // The role is sent as its ordinal in one byte, since write(int) keeps only the low 8 bits,
        // so reordering the MemberRole constants changes the value sent.
        outputStream.write(role.ordinal());

        encoded = outputStream.toByteArray();
        return encoded;
    }
}
