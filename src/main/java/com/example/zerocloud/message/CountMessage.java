/*
 * Asks for a count over a named range and reads the answer back. toBytes encodes name, id, offset
 * and size into encoded, and writeBody sends that cached array. onResponse then fills count, which
 * getCount returns.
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

public  class CountMessage extends Packet implements ResponseHandler, RequestWriter {
    String name;
    long offset;
    /**
     * Holds the constructor's length argument.
     */
    long size;
    long count;
    public long id;

    public CountMessage() {
    }

    public CountMessage(String name, long offset, long length,long id) {
        this.name = name;
        this.offset = offset;
        this.size = length;
        this.id=id;
    }

    public final long getCount(){
        return count;
    }
    @Override
    public void onResponse(ByteSource response, ResultCode result){

           // On any other result count keeps its previous value, which is 0 for a new object.
           if (result == ResultCode.SUCCESS) {
                byte[] data=new byte[8];
                readFully(response,data);

                    this.count=ByteCodec.toLong(data);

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
        // Fields go out in a different order from the constructor: name, then id, offset and size.
        // The name prefix is one byte, because ByteArrayOutputStream.write(int) keeps only the low
        // 8 bits of the length.
        byte[] t1=name.getBytes("UTF-8");
        os.write(t1.length);
        os.write(t1);
        os.write(ByteCodec.toBytes(id));
        os.write(ByteCodec.toBytes(offset));
        os.write(ByteCodec.toBytes(size));
        encoded=os.toByteArray();
        return encoded;
    }
}
