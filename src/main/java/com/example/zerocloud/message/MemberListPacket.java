/*
 * Sends a group's settings and decodes a list of per-entry transfer states from the reply. encode
 * writes the id, the two times in seconds, the size limit, the member count, the GroupState
 * ordinal and a join byte. On SUCCESS, onResponse builds one TransferState per entry, each with an
 * offset, a total, an update time, and two padded byte blocks with their own length fields.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.TransferState;
import com.example.zerocloud.net.type.GroupState;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemberListPacket extends Packet implements ResponseHandler, RequestWriter {

    private Date createTime;
    private long groupId;
    List members;
    private long memberCount;
    private Date expireTime;
    private boolean joinOpen;
    private long sizeLimit;
    private GroupState type;

    /**
     * Arguments map in order to groupId, createTime, expireTime, sizeLimit, memberCount, type and
     * joinOpen.
     */
    public MemberListPacket(long j, Date date, Date date2, long j2, long j3, GroupState groupState, boolean z) {
        this.groupId = j;
        this.createTime = date;
        this.expireTime = date2;
        this.sizeLimit = j2;
        this.memberCount = j3;
        this.type = groupState;
        this.joinOpen = z;
    }

    @Override
    public void onResponse(ByteSource stream, ResultCode resultCode) {
        if (resultCode == ResultCode.SUCCESS) {
            DataReader dataReader2 = new DataReader(stream);
            try {
                try {
                    long readVarLong = dataReader2.readVarLong();
                    // Despite the name, the list holds TransferState objects.
                    this.members = new ArrayList();
                    for (int i = 0; i < readVarLong; i++) {
                        TransferState fileProgress = new TransferState();
                        fileProgress.setOffset(dataReader2.readVarLong());
                        fileProgress.setTotal(dataReader2.readVarLong());
                        // The update time is read in seconds and multiplied by 1000 for Date.
                        fileProgress.setUpdatedDate(new Date(dataReader2.readUnsignedInt() * 1000));
                        // The one-byte length is stored as the chunk count, and its padded value
                        // is used for the checksum read.
                        int readByte = dataReader2.read();
                        fileProgress.setChunkCount(readByte);
                        // block lengths are padded up to a multiple of 16
                        if ((readByte & 15) != 0) {
                            // Example: 5 gives ((5 >> 4) + 1) << 4 = 16 bytes, while 48 stays 48.
                            readByte = ((readByte >> 4) + 1) << 4;
                        }
                        fileProgress.setChecksum(dataReader2.readBytes(readByte));
                        // The second length is a var-int. It is stored unpadded as retries, then
                        // rounded up to 16 before the signature is read.
                        int i2 = dataReader2.readVarInt();
                        fileProgress.setRetries(i2);
                        if ((i2 & 15) != 0) {
                            i2 = ((i2 >> 4) + 1) << 4;
                        }
                        fileProgress.setSignature(dataReader2.readBytes(i2));
                        this.members.add(fileProgress);
                    }
                } catch (Exception e) {
                    // A failure ends the loop, and the members list keeps the entries added so
                    // far.
                    e.printStackTrace();
                }
            } finally {
            }
        }
    }

    @Override
    public void writeBody(ByteSink dataChannel) {
        try {
            dataChannel.write(this.encoded, 0, this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encode() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(ByteCodec.encodeLong(this.groupId));
        // The Date values are converted to whole seconds and passed to encodeTime, so both dates
        // must be non-null.
        byteArrayOutputStream.write(ByteCodec.encodeTime(this.createTime.getTime() / 1000));
        byteArrayOutputStream.write(ByteCodec.encodeTime(this.expireTime.getTime() / 1000));
        byteArrayOutputStream.write(ByteCodec.encodeLong(this.sizeLimit));
        byteArrayOutputStream.write(ByteCodec.encodeLong(this.memberCount));
        // write(int) sends the GroupState ordinal as one byte.
        byteArrayOutputStream.write(this.type.ordinal());
        // Writes 0 when joinOpen is true and 1 when it is false.
        byteArrayOutputStream.write(this.joinOpen ? 0 : 1);
        this.encoded = byteArrayOutputStream.toByteArray();
        return this.encoded;
    }

    public List getMembers() {
        return this.members;
    }

}
