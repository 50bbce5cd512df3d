/*
 * Encodes three strings, each with a one-byte length prefix, as a request body. toBytes fills
 * encoded and writeBody sends it.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class StringTriple extends Packet implements RequestWriter {
    String first;
    String second;
    String third;
    public StringTriple(){}
    public StringTriple(String outHostId, String inHostId, String fileId) {
        this.first = outHostId;
        this.second = inHostId;
        this.third = fileId;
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
        // Null fields are replaced with "" in place. They go out as a single zero length byte and
        // stay empty afterward.
        if (first == null) {
            first = "";
        }
        if (second == null) {
            second = "";
        }
        if (third == null) {
            third = "";
        }
        byte[] p1 = first.getBytes("UTF-8");
        byte[] p2 = second.getBytes("UTF-8");
        byte[] p3 = third.getBytes("UTF-8");
        // Each prefix is the low 8 bits of the UTF-8 byte count, e.g. "abc" becomes 3 followed by
        // its three bytes.
        os.write(p1.length);
        os.write(p1);
        os.write(p2.length);
        os.write(p2);
        os.write(p3.length);
        os.write(p3);

        encoded = os.toByteArray();
        return encoded;
    }
}
