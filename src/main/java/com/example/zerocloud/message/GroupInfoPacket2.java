/*
 * Requests the details of one group by id and, on a successful response, fills the public name,
 * tag, kind, level and note fields. encode() puts only the group id into the inherited encoded
 * field, which writeBody copies to the sink, so encode must run first. The reply is parsed in a
 * fixed order: name, tag, kind, level, note, with each string preceded by its length. On any other
 * result code the fields keep their previous values, and an IOException part-way through leaves
 * the fields read so far set and the rest unchanged.
 */
package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteCodec.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.core.types.Gender;
import com.example.zerocloud.core.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GroupInfoPacket2 extends Packet implements ResponseHandler, RequestWriter {

    public long groupId;
    public String name;
    public String note;
    public String tag;
    public Gender kind;
    public int level;

    public GroupInfoPacket2(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public void onResponse(ByteSource message, ResultCode responseType) {
        if (responseType == ResultCode.SUCCESS) {
            DataReader buffer = new DataReader(message);
            try {
                // name
                int nameLen = buffer.read();
                byte[] nameBytes = buffer.readBytes(nameLen);
                // A zero length yields an empty string without decoding; the same rule applies to
                // tag and note below.
                name = nameLen == 0 ? "" : new String(nameBytes, "UTF-8");

                // tag
                int tagLen = buffer.read();
                byte[] tagBytes = buffer.readBytes(tagLen);
                tag = tagLen == 0 ? "" : new String(tagBytes, "UTF-8");

                // kind
                int kindValue = buffer.read();
                // How an unknown kind value is handled depends on Gender.fromValue.
                kind = Gender.fromValue(kindValue);

                // level
                level = buffer.read();

                // note
                int noteLen = buffer.read();
                byte[] noteBytes = buffer.readBytes(noteLen);
                note = noteLen == 0 ? "" : new String(noteBytes, "UTF-8");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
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
        encoded = outputStream.toByteArray();
        return encoded;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public int getLevel() {
        return level;
    }

    public String getNote() {
        return note;
    }

    @Override
    public String toString() {
        // Fields are joined with full-width spaces; strings not yet filled print as null.
        return name + "　" + note + "　" + tag + "　" + level + "　" + kind;
    }
}
