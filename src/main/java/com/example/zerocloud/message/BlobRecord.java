/*
 * Encodes a fixed-layout record of a counter, kind, salt, version, digest and expiry into a
 * request body, and reads an 8-byte checksum back from a successful reply. toBytes builds the
 * bytes and caches them in encoded, which writeBody then sends. So toBytes must run before
 * writeBody, and again after any field changes.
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
import lombok.SneakyThrows;

public class BlobRecord extends Packet
        implements ResponseHandler, RequestWriter
{
    private long counter;
    private int kind;
    private int version;
    private byte[] salt;
    private byte[] digest;
    private long expiry;
    /**
     * Stays 0 until onResponse sees SUCCESS, and keeps its old value on any other code.
     */
    private long checksum;

    public BlobRecord()
    {
    }

    public BlobRecord(long counter, int kind, int version, byte[] salt, byte[] digest, long expiry)
    {
        this.counter = counter;
        this.kind = kind;
        this.version = version;
        this.salt = salt;
        this.digest = digest;
        this.expiry = expiry;
    }

    public long getChecksum()
    {
        return checksum;
    }

    @Override
    public void onResponse(ByteSource in, ResultCode code)
    {
        if (code == ResultCode.SUCCESS)
        {
            byte[] response = new byte[8];
            readFully(in, response);
            checksum = ByteCodec.toLong(response);
        }
    }

    @Override
    @SneakyThrows
    public void writeBody(ByteSink sink)
    {
        try
        {
            // Any exception from the sink is replaced by a new Exception, which SneakyThrows lets
            // escape without a throws clause.
            sink.write(encoded, 0, encoded.length);
        }
        catch (Exception ex)
        {
            throw new Exception("sendCallback error");
        }
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(ByteCodec.toBytes(counter));
        // Only the low 8 bits of kind are written, because ByteArrayOutputStream.write(int) emits
        // a single byte.
        buffer.write(kind);
        // Salt and digest go out raw with no length prefix, so the reader must already know their
        // sizes; version sits between them, not in field order.
        buffer.write(salt);
        buffer.write(ByteCodec.toBytes(version));
        buffer.write(digest);
        buffer.write(ByteCodec.toBytes(expiry));
        encoded = buffer.toByteArray();
        return encoded;
    }
}
