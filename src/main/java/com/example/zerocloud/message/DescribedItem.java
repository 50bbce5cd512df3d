/*
 * Encodes a named item with a label, a Gender mode, a count and a description as one request body.
 * toBytes fills encoded and writeBody sends it, so they must run in that order.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.core.types.Gender;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public  class DescribedItem extends Packet implements RequestWriter {
    public String name;
    public String label;
    public Gender mode;
    public int count;
    public String description;

    public DescribedItem() {
    }

    public DescribedItem(String googleId, String userId, Gender ok, int byteSize, String digest) {
        this.name = googleId;
        this.label = userId;
        this.mode = ok;
        this.count = byteSize;
        this.description = digest;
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
     * Each string is preceded by one byte holding the low 8 bits of its UTF-8 length. mode is
     * written as its ordinal, and count is also written as a single byte, so a count of 300 goes
     * out as 44. Any null string field throws a NullPointerException here.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        byte[] t1=name.getBytes("UTF-8");
        byte[] t2=label.getBytes("UTF-8");
        byte[] t3=description.getBytes("UTF-8");
        os.write(t1.length);
        os.write(t1);
        os.write(t2.length);
        os.write(t2);
        os.write(mode.ordinal());
        os.write(count);
        os.write(t3.length);
        os.write(t3);
        encoded=os.toByteArray();
        return encoded;
    }
}
