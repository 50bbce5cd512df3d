/*
 * Serializes a byte array as a length prefix, the array's bytes and a trailing offset, caching the
 * result in encoded for writeBody to send; toBytes must run first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BlobWithOffset extends Packet implements RequestWriter
{
    byte[] blob;
    long offset;

    public BlobWithOffset(byte[] payload, long from)
    {
        this.blob = payload;
        this.offset = from;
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
            // Write errors are printed here and do not reach the caller.
            ex.printStackTrace();
        }
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The prefix is blob.length, so a reader can find where offset starts; an empty blob gives
        // a zero prefix followed directly by offset.
        buffer.write(ByteCodec.toBytes(blob.length));
        buffer.write(blob);
        buffer.write(ByteCodec.toBytes(offset));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
