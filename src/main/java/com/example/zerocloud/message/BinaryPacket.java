/*
 * Requests a byte blob for a group. encode serializes groupId as an encoded long into the
 * inherited encoded field, and writeBody sends those bytes. On a SUCCESS result, onResponse reads
 * a var-int length followed by that many bytes into content, which getContent returns.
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

public class BinaryPacket extends Packet implements ResponseHandler, RequestWriter {

    private byte[] content;
    private long groupId;

    public BinaryPacket(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onResponse(ByteSource dataChannel, ResultCode resultCode) {
        if (resultCode == ResultCode.SUCCESS) {
            // This class wraps dataChannel.stream, while the other packets pass the source itself
            // to DataReader.
            DataReader dataReader = new DataReader(dataChannel.stream);
            try {
                // The length prefix is a var-int, and exactly that many bytes are read, with no
                // rounding up to 16.
                this.content = dataReader.readBytes(dataReader.readVarInt());
            } catch (IOException e) {
                // If the read fails, the trace is printed and content keeps its earlier value,
                // which is null on the first response.
                e.printStackTrace();
            } finally {
            }
        }
    }

    @Override
    public void writeBody(ByteSink socketStream) {
        try {
            // Sends whatever encode last stored in encoded, so encode must run before writeBody.
            socketStream.stream.write(this.encoded, 0, this.encoded.length);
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
