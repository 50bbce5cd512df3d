/*
 * Sends a string and reads back a fixed 34-byte answer. toBytes encodes the string into encoded
 * with a one-byte length prefix. writeBody writes those bytes straight to request.out. onResponse
 * keeps the first 32 reply bytes in body.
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
import java.io.UnsupportedEncodingException;

public class DigestMessage extends Packet implements ResponseHandler, RequestWriter {
    String value;
    public DigestMessage() {
    }

    public DigestMessage(String value) {
        this.value = value;
    }

    @Override
    public void onResponse(ByteSource response, ResultCode result)  {
        if (result == ResultCode.SUCCESS) {
            // The reply is 32 data bytes followed by 2 bytes that are read as a short from offset
            // 32.
            byte[] data=new byte[32+2];
            readFully(response.in,data);
            body=new byte[32];
            System.arraycopy(data,0,body,0,32);
            if (ByteCodec.toShort(data,32)!=0){}
        }
    }

    @Override
    public void writeBody(ByteSink request) {
        try {
            // This goes through request.out directly rather than request.write. Exceptions are
            // printed, not rethrown.
            request.out.write(encoded);
        } catch (UnsupportedEncodingException e){
               e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] t1=value.getBytes("UTF-8");
        // The prefix is the low 8 bits of the UTF-8 length, e.g. "abc" gives byte 3 and then its
        // three bytes.
        os.write(t1.length);
        os.write(t1);
        encoded=os.toByteArray();
        return encoded;
    }


    public String getValue() {
        return value;
    }
}
