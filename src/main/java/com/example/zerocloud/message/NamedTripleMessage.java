/*
 * Encodes a length-prefixed UTF-8 name and three longs, start, end and score, into encoded.
 * writeBody sends that cached array, so toBytes has to run beforehand and again after any change.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NamedTripleMessage extends Packet implements RequestWriter
{
    String name;
    long start;
    long end;
    long score;

    public NamedTripleMessage()
    {
    }

    public NamedTripleMessage(String name, long startMs, long endMs, long distance)
    {
        this.name = name;
        this.start = startMs;
        this.end = endMs;
        // The distance argument is kept in score and written last.
        this.score = distance;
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
        // For the name "node" the body starts with 4 and the four name bytes; the length byte
        // holds only the low 8 bits.
        buffer.write(nameBytes.length);
        buffer.write(nameBytes);
        buffer.write(ByteCodec.toBytes(start));
        buffer.write(ByteCodec.toBytes(end));
        buffer.write(ByteCodec.toBytes(score));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
