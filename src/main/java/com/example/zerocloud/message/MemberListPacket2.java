/*
 * Encodes a group id, a title and a list of FuncRange start/length pairs into the encoded field,
 * which writeBody copies to the sink; encode must run first. The title has a one-byte length
 * prefix, and the list is preceded by its element count, which tells how many pairs follow.
 */
package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteCodec.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.model.FuncRange;
import com.example.zerocloud.net.stream.ByteSink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class MemberListPacket2 extends Packet implements RequestWriter {
    private long groupId;
    private String title;
    private List members;

    public MemberListPacket2() {

    }

    public MemberListPacket2(long groupId, String title, List members) {
        this.groupId = groupId;
        this.title = title;
        this.members = members;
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
        // title
        byte[] titleBytes = title.getBytes("UTF-8");
        // The check is needed because write(int) keeps only the low 8 bits: a 300-byte title would
        // otherwise be sent with length 44.
        if (titleBytes.length > 255) {
            throw new IOException("title exceeds 255 UTF-8 bytes");
        }
        outputStream.write(titleBytes.length);
        outputStream.write(titleBytes);
        // member range list
        outputStream.write(toBytes(members == null ? 0 : members.size()));
        // A null list has already been sent as a count of 0 with no pairs, the same as an empty
        // list.
        if (members != null) {
            for (Object range : members) {
                // Each element must be a FuncRange; any other type throws ClassCastException and
                // encode stops before encoded is set.
                FuncRange memberRange = (FuncRange) range;
                // start
                outputStream.write(toBytes(memberRange.getStart()));
                // length
                outputStream.write(toBytes(memberRange.getLength()));
            }
        }
        encoded = outputStream.toByteArray();
        return encoded;
    }
}
