/*
 * Sends a label and two longs, then reads one long. serialize writes the label as a one-byte
 * length plus UTF-8 bytes, followed by first and second through ByteCodec, into encoded, which
 * writeBody copies to the sink. onResponse sets value from an 8-byte reply on SUCCESS.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying a label and two long values; a successful response carries one long value.
public class TimestampReply extends Packet implements ResponseHandler, RequestWriter {
    String label;
    long first;
    long second;
    public long value;
    public TimestampReply() {}
    public TimestampReply(String label, long first, long second) {
        this.label = label;
        this.first = first;
        this.second = second;

    }
    @Override
    public void onResponse(ByteSource source, ResultCode resultCode)  {
        // For any other result nothing is read, and value keeps its previous content, which is 0
        // on a fresh instance.
        if (resultCode == ResultCode.SUCCESS) {
            byte[] lengthData = new byte[8];
            readFully(source, lengthData);
            this.value = ByteCodec.toLong(lengthData);
        }
    }
    @Override
    public void writeBody(ByteSink sink) {
        try {
            sink.write(this.encoded,0,this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] msgBody = label.getBytes("UTF-8");
        // The label's UTF-8 form must be at most 255 bytes, since write(int) sends only the low 8
        // bits of the length.
        out.write(msgBody.length);
        out.write(msgBody);
        byte[] timeBytes = ByteCodec.toBytes(first);
        out.write(timeBytes);
        byte[] progressBytes = ByteCodec.toBytes(second);
        out.write(progressBytes);
        this.encoded = out.toByteArray();
        return encoded;
    }
}
