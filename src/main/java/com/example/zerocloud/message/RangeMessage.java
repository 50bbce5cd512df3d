/*
 * Sends an id and reads a pair of longs back. toBytes encodes only the id into encoded, and
 * writeBody sends it. onResponse fills first and second from a 16-byte reply.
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

public  class RangeMessage extends Packet implements ResponseHandler, RequestWriter {

    long id;
    long first;
    long second;

    public RangeMessage() {
    }

    public RangeMessage(long id) {
        this.id = id;
    }

    @Override
    public void onResponse(ByteSource response, ResultCode result) {

        if (result == ResultCode.SUCCESS) {
            byte[] data=new byte[16];
                readFully(response,data);

                // The first 8 bytes become first and the next 8 become second. Other results leave
                // both unchanged.
                first=ByteCodec.toLong(data,0);
                second=ByteCodec.toLong(data,8);

        }

    }

    @Override
    public void writeBody(ByteSink request) {

        try {
            request.write(encoded,0,encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // The id is the whole request body.
        os.write(ByteCodec.toBytes(id));


        encoded=os.toByteArray();
        return encoded;
    }
}
