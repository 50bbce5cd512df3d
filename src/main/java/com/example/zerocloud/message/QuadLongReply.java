/*
 * Sends four longs and reads one long back. The constructor stores its arguments in fields whose
 * names do not follow the argument order, and serialize writes them in an order that restores it,
 * putting the bytes in encoded for writeBody. onResponse sets value from an 8-byte reply on
 * SUCCESS.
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

// Request carrying four long values; a successful response carries one long value.
public class QuadLongReply extends Packet implements ResponseHandler, RequestWriter {
    long first;
    long second;
    long third;
    long fourth;
    public long value;
    public QuadLongReply() {}
    public QuadLongReply(long firstV, long secondV, long thirdV, long fourthV) {
        this.first = firstV;
        this.third = secondV;
        this.fourth = thirdV;
        this.second = fourthV;
    }
    @Override
    public void onResponse(ByteSource source, ResultCode resultCode)  {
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
        byte[] timeBytes = ByteCodec.toBytes(first);
        out.write(timeBytes);
        // For new QuadLongReply(1, 2, 3, 4) the fields are first 1, third 2, fourth 3 and second
        // 4, so writing first, third, fourth, second sends 1, 2, 3, 4, which is the constructor's
        // order.
        byte[] thirdBytes = ByteCodec.toBytes(third);
        out.write(thirdBytes);
        byte[] forthBytes = ByteCodec.toBytes(fourth);
        out.write(forthBytes);
        byte[] progressBytes = ByteCodec.toBytes(second);
        out.write(progressBytes);
        this.encoded = out.toByteArray();
        return encoded;
    }
}
