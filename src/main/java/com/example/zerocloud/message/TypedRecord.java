/*
 * Encodes an id, a value and a FileAttributes constant as a request body. toBytes fills encoded
 * and writeBody sends it.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.types.FileAttributes;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TypedRecord extends Packet implements RequestWriter {
    private long id;
    private long value;
    private FileAttributes kind;

    public TypedRecord() {
    }

    public TypedRecord(long id, long value, FileAttributes kind) {
        this.id = id;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void writeBody(ByteSink request) {

        try {
            request.write(encoded,0,encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(ByteCodec.toBytes(id));
        os.write(ByteCodec.toBytes(value));
        // The constant goes out as one byte, its ordinal, so reordering FileAttributes changes the
        // value sent. A null kind throws here.
        os.write(kind.ordinal());
        encoded=os.toByteArray();
        return encoded;
    }
}
