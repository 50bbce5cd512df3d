package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteConverter.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.Frame;
import com.example.zerocloud.net.io.PacketReader;
import com.example.zerocloud.net.io.PacketWriter;
import com.example.zerocloud.net.util.ResponseStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Sends a user id and receives a chunk of at most 65535 bytes, prefixed with an unsigned 16-bit
 * size.
 */
public class FileChunkPacket extends Packet implements ResponseHandler, RequestWriter {
    private long userId;
    private byte[] data;

    public FileChunkPacket(long userId) {
        this.userId = userId;
    }

    @Override
    public void onResponse(Frame message, ResponseStatus responseType) {
        if (responseType == ResponseStatus.SUCCESS) {
            // This reader is built from message.payload, whereas the other packets build theirs
            // from the whole Frame.
            PacketReader buffer = new PacketReader(message.payload);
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
    public void writeBody(PacketWriter bufferedSink) {
        try {
            // This writes to the sink's underlying stream directly, where the other packets call
            // the sink's own write.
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
