/*
 * Sends a name plus a list of start/end ranges, and reads a long revision from a successful reply.
 * toBytes writes a one-byte name length, the UTF-8 name, the range count through ByteCodec, then
 * each range's start and end. The result is cached in encoded for writeBody.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.model.FuncRange;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class StringListMessage extends Packet
        implements ResponseHandler, RequestWriter
{
    private long revision;
    private String name;
    /**
     * A raw list whose items toBytes casts to FuncRange; any other element type fails with
     * ClassCastException during encoding.
     */
    private List entries;

    public StringListMessage(String id, List ranges)
    {
        this.name = id;
        this.entries = ranges;
    }

    @Override
    public void onResponse(ByteSource in, ResultCode code)
    {
        if (code == ResultCode.SUCCESS)
        {
            DataReader reader = new DataReader(in);
            try
            {
                // Read only on SUCCESS; a read error is printed and leaves revision unchanged.
                revision = reader.readLong();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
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
        byte[] nameBytes = name.getBytes("UTF-8");
        // Name length is one byte, so names are limited to 255 UTF-8 bytes.
        if (nameBytes.length > 255)
        {
            throw new IOException("name exceeds 255 UTF-8 bytes");
        }
        buffer.write(nameBytes.length);
        buffer.write(nameBytes);
        // A null list is encoded like an empty one, as count 0 with no ranges; a list of two
        // ranges gives count 2 followed by four longs.
        buffer.write(ByteCodec.toBytes(this.entries == null ? 0 : this.entries.size()));
        if (this.entries != null)
        {
            for (FuncRange item : (List<FuncRange>) entries)
            {
                buffer.write(ByteCodec.toBytes(item.getStart()));
                buffer.write(ByteCodec.toBytes(item.getEnd()));
            }
        }
        encoded = buffer.toByteArray();
        return encoded;
    }
}
