/*
 * Sends a labelled, timestamped payload with a flags byte, and reads an 8-byte sequence number
 * from a successful reply. toBytes caches the bytes in encoded and writeBody sends them, so
 * toBytes must run before writeBody.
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

public class TaggedPayload extends Packet
        implements ResponseHandler, RequestWriter
{
    long timestamp;
    int flags;
    byte[] payload;
    String label;
    long sequence;

    public TaggedPayload()
    {
    }

    public TaggedPayload(String label, long timestamp, int flags, byte[] data)
    {
        this.timestamp = timestamp;
        this.flags = flags;
        this.payload = data;
        this.label = label;
    }

    public final long getSequence()
    {
        // Zero until onResponse sees SUCCESS; other codes leave it untouched.
        return sequence;
    }

    @Override
    public void onResponse(ByteSource in, ResultCode code)
    {
        if (code == ResultCode.SUCCESS)
        {
            byte[] response = new byte[8];
            readFully(in, response);
            sequence = ByteCodec.toLong(response);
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
            ex.printStackTrace();
        }
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] labelBytes = label.getBytes("UTF-8");
        // The label length takes one byte.
        buffer.write(labelBytes.length);
        buffer.write(labelBytes);
        buffer.write(ByteCodec.toBytes(timestamp));
        // Only the low 8 bits of flags are written, so flags 0x1FF goes out as 0xFF.
        buffer.write(flags);
        // The payload comes last and has no length prefix, so it runs to the end of the body.
        buffer.write(payload);
        encoded = buffer.toByteArray();
        return encoded;
    }
}
