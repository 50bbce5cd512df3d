/*
 * Sends a Level as a one-byte request body: its ordinal, built by toBytes and written by
 * writeBody.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.core.type.Level;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;

public  class StatusMessage extends Packet implements RequestWriter {
    private Level kind;

    public StatusMessage( Level kind) {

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

    /**
     * Declares no IOException because ByteArrayOutputStream.write(int) throws none. The byte is
     * the constant's position in Level, so reordering Level changes what is sent.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        os.write(kind.ordinal());

        encoded=os.toByteArray();
        return encoded;
    }
}
