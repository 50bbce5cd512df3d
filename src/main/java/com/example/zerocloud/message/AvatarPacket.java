/*
 * Requests a user's image for a given ImageSize and keeps the returned bytes in the public data
 * field. encode() builds the request body and stores it in the inherited encoded field, and
 * writeBody later copies that array to the sink, so encode must run before writeBody. onResponse
 * parses only on SUCCESS; any other result code leaves data unchanged.
 */
package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteCodec.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.core.type.ImageSize;
import com.example.zerocloud.core.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AvatarPacket extends Packet implements ResponseHandler, RequestWriter {
    public byte[] data;
    private long userId;
    private ImageSize clientType;

    public AvatarPacket(long userId, ImageSize clientType) {
        this.userId = userId;
        this.clientType = clientType;
    }

    @Override
    public void onResponse(ByteSource message, ResultCode responseType) {
        if (responseType == ResultCode.SUCCESS) {
            DataReader buffer = new DataReader(message);
            try {
                // The unsigned 32-bit length is cast to int and used as the exact count of bytes
                // read into data.
                int length = (int) buffer.readUInt32();
                data = buffer.readBytes(length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeBody(ByteSink bufferedSink) {
        try {
            bufferedSink.write(encoded, 0, encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encode() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // user id
        outputStream.write(toBytes(userId));
        // write(int) keeps only the low 8 bits, so the ordinal goes out as one byte; e.g. ordinal
        // 2 is sent as 0x02.
        outputStream.write(clientType.ordinal());
        encoded = outputStream.toByteArray();
        return encoded;
    }
}
