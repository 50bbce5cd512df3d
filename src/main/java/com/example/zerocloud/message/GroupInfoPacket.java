/*
 * Requests the details of one group by sending its id as an encoded long. On SUCCESS, onResponse
 * decodes a name, a path, a role, a location, a hash and two times into a CustomFile. The groupId
 * itself is copied into the record's size.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.net.type.MemberRole;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GroupInfoPacket extends Packet implements ResponseHandler, RequestWriter {

    private long groupId;
    private CustomFile info;

    public GroupInfoPacket(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onResponse(ByteSource source, ResultCode code) {
        if (code == ResultCode.SUCCESS) {
            // The record is created before reading, so a read failure leaves getInfo returning a
            // partly filled object. Without any successful response it returns null.
            this.info = new CustomFile();
            DataReader reader = new DataReader(source);
            try {
                // The name length is a single byte, and a length of 0 yields an empty name.
                int len = reader.read();
                byte[] nameBlock = reader.readBytes(len);
                CustomFile customFile = this.info;
                String str = "";
                customFile.name = len == 0 ? "" : new String(nameBlock, "UTF-8");
                // The path length is a var-int rather than a byte. The path is decoded first and
                // replaced by the empty string when the length is 0.
                len = reader.readVarInt();
                String path = new String(reader.readBytes(len), "UTF-8");
                CustomFile customFile2 = this.info;
                if (len != 0) {
                    str = path;
                }
                customFile2.path = str;
                // Two single-byte codes follow, turned into a MemberRole and a FileLocation by
                // their fromCode methods.
                this.info.category = MemberRole.fromCode(reader.read());
                this.info.location = FileLocation.fromCode(reader.read());
                // The hash has its own one-byte length, and 0 again gives an empty string.
                len = reader.read();
                byte[] hashBlock = reader.readBytes(len);
                CustomFile customFile3 = this.info;
                customFile3.hash = len == 0 ? "" : new String(hashBlock, "UTF-8");
                // Both times are kept as raw 4-byte unsigned values, not converted to Date.
                this.info.modifiedTime = reader.readUnsignedInt();
                this.info.uploadTime = reader.readUnsignedInt();
                // Not read from the stream: size takes the requested groupId.
                this.info.size = this.groupId;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
            }
        }
    }

    @Override
    public void writeBody(ByteSink socketStream) {
        try {
            socketStream.write(this.encoded, 0, this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encode() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(ByteCodec.encodeLong(this.groupId));
        this.encoded = byteArrayOutputStream.toByteArray();
        return this.encoded;
    }

    public CustomFile getInfo() {
        return this.info;
    }
}
