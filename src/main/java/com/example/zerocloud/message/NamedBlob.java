/*
 * Encodes a name with a one-byte length prefix, an offset through ByteCodec, one flags byte and
 * raw data into encoded for writeBody. The fields are public, so serialize uses whatever values
 * they hold when it is called.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying a name, an offset, a flags byte and data, with public fields.
public class NamedBlob extends Packet implements RequestWriter {
    public String name;
    public long offset;
    public byte[] data;
    public int flags;

    public NamedBlob() {}
    public NamedBlob(String name, long offset, int flags, byte[] data) {
        this.name = name;
        this.offset = offset;
        this.data = data;
        this.flags = flags;
    }
    @Override
    public void writeBody(ByteSink out) {
        try {
            out.write(this.encoded,0,this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] nameBytes = name.getBytes("UTF-8");
        out.write(nameBytes.length);
        out.write(nameBytes);
        out.write(ByteCodec.toBytes(offset));
        // write(int) keeps the low 8 bits, so for example flags 257 goes out as 1; data follows
        // with no length prefix and runs to the end of the body.
        out.write(flags);
        out.write(data);
        this.encoded = out.toByteArray();
        return encoded;
    }
}
