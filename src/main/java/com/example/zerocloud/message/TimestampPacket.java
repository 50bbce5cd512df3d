/*
 * Sends a group id as an encoded long and reads one time value back. On SUCCESS, a 4-byte unsigned
 * count of seconds becomes the public time field. The field stays null if no successful response
 * arrives.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

public class TimestampPacket extends Packet implements ResponseHandler, RequestWriter {

    public long groupId;
    public Date time;

    public TimestampPacket(long j) {
        this.groupId = j;
    }

    @Override
    public void onResponse(ByteSource socketStream, ResultCode resultCode) {
        if (resultCode == ResultCode.SUCCESS) {
            DataReader dataReader = new DataReader(socketStream);
            try {
                // The value is in seconds. Example: 1 becomes Date(1000), one second after the
                // epoch.
                this.time = new Date(dataReader.readUnsignedInt() * 1000);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
            }
        }
    }

    @Override
    public void writeBody(ByteSink socketStream) {
        try {
            // Sends the buffer filled by encode, so encode must be called first.
            socketStream.write(this.encoded, 0, this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encode() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(ByteCodec.encodeLong(this.groupId));
        this.encoded = byteArrayOutputStream.toByteArray();
        return this.encoded;
    }
}
