/*
 * Encodes two longs, an int type, raw data and a trailing one-byte flag into encoded, which
 * writeBody copies to the sink; write failures are printed and not rethrown.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying two long values, a type, data and a trailing urgency flag byte.
public class FlaggedRecord extends Packet implements RequestWriter {
    private long id;
    private long offset;
    private int type;
    private byte[] data;
    private boolean urgent;
    public FlaggedRecord() {}
    public FlaggedRecord(long id, long offset, int type, byte[] data, boolean urgent) {
        this.id = id;
        this.offset = offset;
        this.type = type;
        this.data = data;
        this.urgent = urgent;
    }
    @Override
    public void writeBody(ByteSink sink) {
        try {
            sink.write(this.encoded,0,this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] groupIdBytes = ByteCodec.toBytes(id);
        out.write(groupIdBytes);
        byte[] msgIdBytes = ByteCodec.toBytes(offset);
        out.write(msgIdBytes);
        byte[] typeBytes = ByteCodec.toBytes(type);
        out.write(typeBytes);
        // data carries no length prefix, so the only fixed point after it is the flag byte, which
        // is always the last byte of the body.
        out.write(data);
        // urgent true becomes the single byte 1 and false becomes 0, so for urgent true the body
        // ends with the data followed by 1.
        byte[] critical = { (byte)(urgent ? 1 : 0) };
        out.write(critical);
        this.encoded = out.toByteArray();
        return encoded;
    }
}
