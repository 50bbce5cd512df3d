/*
 * Sends clientTime as a long and, on a successful reply, reads an 8-byte server time into
 * serverTime. toBytes builds the cached encoded bytes that writeBody sends, so toBytes must be
 * called first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TimestampMessage extends Packet
        implements ResponseHandler, RequestWriter
{
    public long serverTime;
    /**
     * Only this field is encoded; onResponse fills serverTime.
     */
    public long clientTime;

    public TimestampMessage()
    {
    }

    public TimestampMessage(long timeMsSinceEpoch)
    {
        this.clientTime = timeMsSinceEpoch;
    }

    @Override
    public void onResponse(ByteSource in, ResultCode code)
    {
        if (code == ResultCode.SUCCESS)
        {
            byte[] data = new byte[8];
            readFully(in, data);
            // Set only for SUCCESS; other codes leave serverTime at its previous value, 0 by
            // default.
            serverTime = ByteCodec.toLong(data);
        }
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
        buffer.write(ByteCodec.toBytes(clientTime));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
