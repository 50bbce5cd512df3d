/*
 * Uses the same layout as the offset variant: a length prefix, the blob bytes, then the long kept
 * in offset, which here holds the expiry passed to the constructor. toBytes fills encoded and
 * writeBody sends it, so toBytes goes first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BlobWithTimestamp extends Packet implements RequestWriter
{
    byte[] blob;
    long offset;

    public BlobWithTimestamp(byte[] payload, long expiry)
    {
        this.blob = payload;
        this.offset = expiry;
    }

    @Override
    public void writeBody(ByteSink sink)
    {
        try
        {
            sink.write(encoded, 0, encoded.length);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // A null blob throws NullPointerException here, before anything is cached.
        buffer.write(ByteCodec.toBytes(blob.length));
        buffer.write(blob);
        buffer.write(ByteCodec.toBytes(offset));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
