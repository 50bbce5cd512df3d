/*
 * Uses the same wire layout as NamedPairMessage: one length byte, the UTF-8 name, then start and
 * end as longs through ByteCodec. start and end are public, so they can be changed before toBytes,
 * which caches the bytes writeBody sends.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NamedPairRecord extends Packet implements RequestWriter
{
    public long start;
    public long end;
    String name;

    public NamedPairRecord()
    {
    }

    public NamedPairRecord(String name, long start, long end)
    {
        this.name = name;
        this.start = start;
        this.end = end;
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
        // A null name throws NullPointerException here; an empty name writes a zero length byte
        // and no name bytes.
        byte[] nameBytes = name.getBytes("UTF-8");
        buffer.write(nameBytes.length);
        buffer.write(nameBytes);
        buffer.write(ByteCodec.toBytes(start));
        buffer.write(ByteCodec.toBytes(end));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
