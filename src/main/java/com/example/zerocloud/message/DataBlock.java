/*
 * Serializes one data block for sending. encode lays out the session, sequence and size numbers,
 * the raw header, the version and the raw payload into encoded, and writeBody writes that buffer
 * to the sink.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DataBlock extends Packet implements RequestWriter {

    private byte[] header;
    private byte[] payload;
    private int size;
    private long sequence;
    private long sessionId;
    private int version;

    /**
     * Leaves header and payload null, and encode would then fail when it writes them.
     */
    public DataBlock() {}

    /**
     * Arguments map in order to sessionId, sequence, payload, header, version and size.
     */
    public DataBlock(long j, long j2, byte[] bArr, byte[] bArr2, int i, int i2) {
        this.sessionId = j;
        this.sequence = j2;
        this.payload = bArr;
        this.header = bArr2;
        this.version = i;
        this.size = i2;
    }

    @Override
    public void writeBody(ByteSink dataChannel) {
        try {
        dataChannel.write(this.encoded, 0, this.encoded.length);
    } catch (Exception e) {
        e.printStackTrace();
        }
    }

    /**
     * Wire order: sessionId, sequence, size, header, version, payload. The int fields size and
     * version are widened and sent with the same long encoding as the ids. The header and payload
     * go out raw, with no length prefix.
     */
    public byte[] encode() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(ByteCodec.encodeLong(this.sessionId));
        outputStream.write(ByteCodec.encodeLong(this.sequence));
        outputStream.write(ByteCodec.encodeLong(this.size));
        outputStream.write(this.header);
        outputStream.write(ByteCodec.encodeLong(this.version));
        outputStream.write(this.payload);
        this.encoded = outputStream.toByteArray();
        return this.encoded;
    }
}
