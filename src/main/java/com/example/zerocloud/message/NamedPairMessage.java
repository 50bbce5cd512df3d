/*
 * Encodes a name behind a one-byte length prefix, followed by two longs, start and end. The result
 * is cached in encoded for writeBody to send, so toBytes must run first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NamedPairMessage extends Packet implements RequestWriter
{
    String name;
    long start;
    long end;

    public NamedPairMessage()
    {
    }

    public NamedPairMessage(String name, long start, long len)
    {
        this.name = name;
        this.start = start;
        // The constructor argument called len is stored in end unchanged and written as the second
        // long.
        this.end = len;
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
        byte[] nameBytes = name.getBytes("UTF-8");
        // Only the low 8 bits of the UTF-8 length are written.
        buffer.write(nameBytes.length);
        buffer.write(nameBytes);
        buffer.write(ByteCodec.toBytes(start));
        buffer.write(ByteCodec.toBytes(end));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
