/*
 * Carries five timing settings as longs under generic field names and writes them through
 * ByteCodec into encoded for writeBody to send; toBytes must run first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class QuintupleLongMessage
        extends Packet implements RequestWriter
{
    long start;
    long limit;
    long offset;
    long step;
    long stop;

    public QuintupleLongMessage()
    {

    }

    public QuintupleLongMessage(long heartbeatInterval, long timeout,
                                long updateInterval, long dataInterval,
                                long nodeUpdateThreshold)
    {
        // The fields do not follow argument order: start takes heartbeatInterval, step takes
        // timeout, stop takes updateInterval, limit takes dataInterval and offset takes
        // nodeUpdateThreshold.
        this.start = heartbeatInterval;
        this.limit = dataInterval;
        this.offset = nodeUpdateThreshold;
        this.step = timeout;
        this.stop = updateInterval;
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
        // Writing start, step, stop, limit, offset restores the constructor's argument order, so
        // new QuintupleLongMessage(1, 2, 3, 4, 5) encodes 1, 2, 3, 4, 5.
        buffer.write(ByteCodec.toBytes(start));
        buffer.write(ByteCodec.toBytes(step));
        buffer.write(ByteCodec.toBytes(stop));
        buffer.write(ByteCodec.toBytes(limit));
        buffer.write(ByteCodec.toBytes(offset));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
