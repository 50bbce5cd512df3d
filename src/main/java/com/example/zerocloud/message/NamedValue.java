/*
 * Encodes an id followed by a text as a request body. toBytes must fill encoded before writeBody
 * sends it.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NamedValue extends Packet implements RequestWriter {
    private long id;
    private String text;

    public NamedValue() {

    }
    public NamedValue(long id, String name) {
        this.id = id;
        this.text = name;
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
        byte[] t1=text.getBytes("UTF-8");
        // The prefix is one byte holding the low 8 bits of the UTF-8 length, so a 4-byte text
        // gives byte 4 and then those 4 bytes. A null text throws here.
        os.write(t1.length);
        os.write(t1);
        encoded=os.toByteArray();
        return encoded;
    }
}
