/*
 * Sends a name, a text and optional FileBatch timestamps, and reads a single long back into
 * resultTime. toBytes produces encoded and writeBody sends it. onResponse parses the reply with a
 * DataReader.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class NamedItemsRequest extends Packet implements ResponseHandler, RequestWriter {
    public String name;
    public String text;
    /**
     * This is a raw List. toBytes casts each element to FileBatch, so any other element type
     * throws a ClassCastException.
     */
    public List items;
    public long resultTime;

    public NamedItemsRequest(String name, String text, List items) {
        this.name = name;
        this.text = text;
        this.items = items;
    }

    @Override
    public void onResponse(ByteSource response, ResultCode result)  {
        if (result == ResultCode.SUCCESS) {
            DataReader dr = new DataReader(response);
            try {
                resultTime = dr.readLong();

            } catch (IOException e) {
                // A failed read leaves resultTime at its previous value.
                e.printStackTrace();
            }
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
        byte[] t1=text.getBytes("UTF-8");
        byte[] t2=name.getBytes("UTF-8");
        // name goes out before text, although text is encoded first. name's length is one byte;
        // text's length uses ByteCodec.toBytes of an int.
        os.write(t2.length);
        os.write(t2);
        os.write(ByteCodec.toBytes(t1.length));
        os.write(t1);
        // For a null or empty list nothing follows the text, not even a count. With two batches,
        // the count 2 is followed by their two timestamps.
        if ((items!=null)&&(items.size()>0)){
            os.write(ByteCodec.toBytes(items.size()));
            for (Object obj:items){
                FileBatch item=(FileBatch)obj;
                os.write(ByteCodec.toBytes(item.getTimestamp()));
            }
        }
        encoded=os.toByteArray();
        return encoded;
    }
}
