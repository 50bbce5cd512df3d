/*
 * Requests data for a user id and, on a successful response, reads a length-prefixed chunk into
 * data, which getData() returns. encode() fills the inherited encoded field with the user id, and
 * writeBody copies that array out, so encode must run first. Unlike the other writers here,
 * writeBody writes through the sink's stream field rather than through the sink's own write
 * method.
 */
package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteCodec.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.core.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FileChunkPacket extends Packet implements ResponseHandler, RequestWriter {
    private long userId;
    private byte[] data;

    public FileChunkPacket(long userId) {
        this.userId = userId;
    }

    @Override
    public void onResponse(ByteSource message, ResultCode responseType) {
        if (responseType == ResultCode.SUCCESS) {
            // This reader is built from message.payload, whereas the other packets build theirs
            // from the whole ByteSource.
            DataReader buffer = new DataReader(message.payload);
            try {
                // size
                int size = buffer.readUInt16();
                // data
                data = buffer.readBytes(size);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeBody(ByteSink bufferedSink) {
        try {
            bufferedSink.stream.write(encoded, 0, encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encode() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // user id
        outputStream.write(toBytes(userId));
        encoded = outputStream.toByteArray();
        return encoded;
    }
}
