/*
 * Encodes one long, value, with ByteCodec into encoded; writeBody sends that cached array, so
 * toBytes must be called first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SingleLongRecord extends Packet implements RequestWriter
{
    private long value;

    /**
     * value stays 0 here, so the body encodes zero.
     */
    public SingleLongRecord()
    {

    }

    public SingleLongRecord(long timeMsSinceEpoch)
    {
        // Stored as given, with no conversion before encoding.
        this.value = timeMsSinceEpoch;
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
            // Write errors are printed here and not passed on.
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
