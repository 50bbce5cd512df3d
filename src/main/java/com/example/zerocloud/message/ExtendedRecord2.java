/*
 * Packs a file's metadata, one chunk and a caller label into a single request body, and reads an
 * 8-byte acknowledgement id from a successful reply. toBytes walks info, header, extra and label
 * in a fixed order and caches the bytes in encoded. writeBody sends that cache, so toBytes must
 * run first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.model.ChunkData;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ExtendedRecord2 extends Packet
        implements ResponseHandler, RequestWriter
{
    private CustomFile info;
    private ChunkData header;
    private long expiry;
    /**
     * Set from the reply only on SUCCESS; otherwise it keeps its previous value, 0 by default.
     */
    private long ackId;
    private byte[] extra;
    String label;

    public ExtendedRecord2(CustomFile info, ChunkData chunk, byte[] extra, String label, long deadline)
    {
        this.info = info;
        this.header = chunk;
        this.expiry = deadline;
        this.extra = extra;
        this.label = label;
    }

    public long getAckId()
    {
        return ackId;
    }

    @Override
    public void onResponse(ByteSource in, ResultCode code)
    {
        if (code == ResultCode.SUCCESS)
        {
            byte[] response = new byte[8];
            readFully(in, response);
            ackId = ByteCodec.toLong(response);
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
        byte[] nameBytes = info.name.getBytes("UTF-8");
        byte[] pathBytes = info.path.getBytes("UTF-8");
        byte[] hashBytes = info.hash.getBytes("UTF-8");
        byte[] labelBytes = label.getBytes("UTF-8");
        // Name, hash and label lengths are single bytes holding the low 8 bits, while the path
        // length goes through ByteCodec; for the name "a.txt" this writes 5 and then the five name
        // bytes.
        buffer.write(nameBytes.length);
        buffer.write(nameBytes);
        buffer.write(ByteCodec.toBytes(pathBytes.length));
        buffer.write(pathBytes);
        // Enum ordinals are written as one byte each, so the reader depends on the order of the
        // enum constants.
        buffer.write(info.category.ordinal());
        buffer.write(info.location.ordinal());
        buffer.write(hashBytes.length);
        buffer.write(hashBytes);
        buffer.write(ByteCodec.toBytes(header.size));
        // Digest, chunk data and extra are written raw, with no length prefix of their own.
        buffer.write(header.digest);
        buffer.write(ByteCodec.toBytes(header.index));
        buffer.write(header.data);
        buffer.write(extra);
        buffer.write(labelBytes.length);
        buffer.write(labelBytes);
        buffer.write(ByteCodec.toBytes(expiry));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
