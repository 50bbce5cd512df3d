/*
 * Turns a byte array into a length-prefixed request body and sends it. toBytes builds the bytes
 * and caches them in encoded. writeBody only copies that cached array, so toBytes must run first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public  class BlobMessage extends Packet implements RequestWriter {
    public byte[] blob;

    public BlobMessage() {
    }

    public BlobMessage(byte[] blob) {
        this.blob = blob;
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
     * Writes the toLongBytes form of the length, then the raw bytes, and prints the length to
     * standard output. A null blob throws a NullPointerException here.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
            System.out.println(blob.length);
            os.write(ByteCodec.toLongBytes(blob.length));
            os.write(blob);
            encoded=os.toByteArray();
            return encoded;
    }
}
