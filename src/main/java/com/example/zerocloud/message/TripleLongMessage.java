/*
 * Serializes start, end and step as three longs through ByteCodec into encoded, which writeBody
 * sends; toBytes must run before writeBody.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TripleLongMessage extends Packet implements RequestWriter
{
    long start;
    long end;
    long step;

    /**
     * All three fields stay 0 with this constructor.
     */
    public TripleLongMessage()
    {
    }

    public TripleLongMessage(long startMs, long endMs, long stepMs)
    {
        this.start = startMs;
        this.end = endMs;
        this.step = stepMs;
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
            // Write errors are printed here and not rethrown.
            ex.printStackTrace();
        }
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Written in constructor order, so new TripleLongMessage(0, 1000, 100) encodes 0, 1000,
        // 100.
        buffer.write(ByteCodec.toBytes(start));
        buffer.write(ByteCodec.toBytes(end));
        buffer.write(ByteCodec.toBytes(step));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
