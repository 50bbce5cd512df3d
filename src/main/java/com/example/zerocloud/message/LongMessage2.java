/*
 * Serializes one long, value, through ByteCodec into encoded, which writeBody then sends; toBytes
 * must be called before writeBody.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LongMessage2 extends Packet implements RequestWriter
{
    long value;

    /**
     * With this constructor value stays 0, so the body encodes zero.
     */
    public LongMessage2()
    {
    }

    public LongMessage2(long timestamp)
    {
        value = timestamp;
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
            // Write errors are printed and not rethrown.
            ex.printStackTrace();
        }
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(ByteCodec.toBytes(value));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
