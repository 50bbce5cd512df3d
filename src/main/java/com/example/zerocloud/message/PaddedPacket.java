/*
 * Requests data for a group by sending its id as an encoded long. On SUCCESS, onResponse reads a
 * var-int length and stores that many bytes, rounded up to a multiple of 16, in content.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PaddedPacket extends Packet implements ResponseHandler, RequestWriter {

    private byte[] content;
    private long groupId;

    public PaddedPacket(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onResponse(ByteSource bf, ResultCode resultCode) {
        if (resultCode == ResultCode.SUCCESS) {
            DataReader dataReader = new DataReader(bf);
            try {
                // Example: a length of 33 reads ((33 >> 4) + 1) << 4 = 48 bytes. A length of 48
                // reads exactly 48, and 0 reads nothing.
                int len = dataReader.readVarInt();
                // the content length is padded up to a multiple of 16
                byte[] bArr = dataReader.readBytes((len & 15) != 0 ? ((len >> 4) + 1) << 4 : len);
                // content includes the padding bytes, and the unpadded length is not kept.
                this.content = bArr;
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

    public byte[] getContent() {
        return this.content;
    }
}
