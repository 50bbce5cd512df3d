/*
 * Asks for the server time on behalf of a user id and, on a successful reply, stores it in date.
 * encode() writes the user id into the inherited encoded field, and writeBody copies that array to
 * the sink, so encode must run first. date stays null until a SUCCESS reply is parsed.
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
import java.util.Date;

public class ServerTimePacket extends Packet implements ResponseHandler, RequestWriter {
    public long userId;
    public Date date;

    public ServerTimePacket(long userId) {
        this.userId = userId;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public void onResponse(ByteSource message, ResultCode responseType) {
        if(responseType == ResultCode.SUCCESS) {
            DataReader buffer = new DataReader(message);
            try {
                long seconds = buffer.readUInt32();
                // The reply carries whole seconds since the epoch and Date expects milliseconds;
                // e.g. 90 becomes Date(90000). The product is a long, so even the largest unsigned
                // 32-bit value times 1000 does not overflow.
                date = new Date(seconds * 1000);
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
        encoded = outputStream.toByteArray();
        return encoded;
    }
}
