/*
 * Serializes two longs, start then end, via ByteCodec into encoded, which writeBody sends; toBytes
 * must be called first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PairLongMessage  extends Packet implements RequestWriter
{
    private long start;
    private long end;

    /**
     * Leaves both fields 0, so the body encodes two zeros.
     */
    public PairLongMessage()
    {
    }

    public PairLongMessage(long start, long end)
    {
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
            // Write errors are printed and do not propagate.
            ex.printStackTrace();
        }
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The reader depends on this order: start is written before end.
        buffer.write(ByteCodec.toBytes(start));
        buffer.write(ByteCodec.toBytes(end));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
