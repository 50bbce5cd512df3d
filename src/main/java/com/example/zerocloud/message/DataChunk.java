/*
 * Packs an id and a payload into a request body. toBytes must be called first, because writeBody
 * sends only the encoded array that toBytes leaves behind.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public  class DataChunk extends Packet implements RequestWriter {
    private long id;
    private byte[] payload;

    public DataChunk() {
    }


    public DataChunk(long id, byte[] payload) {
        this.id = id;
        this.payload = payload;
    }

    @Override
    public void writeBody(ByteSink request) {
        try {
            request.write(encoded,0,encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The layout is the id, the payload length in toLongBytes form, then the payload bytes. For a
     * 3-byte payload, exactly those 3 bytes follow the header. A null payload throws here.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(ByteCodec.toBytes(id));
        os.write(ByteCodec.toLongBytes(payload.length));
        os.write(payload);
        encoded=os.toByteArray();
        return encoded;
    }
}
