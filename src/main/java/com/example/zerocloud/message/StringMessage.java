/*
 * Encodes text as a one-byte length followed by its UTF-8 bytes, caching the result in encoded.
 * writeBody writes that array directly to sink.output, so toBytes must run first.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.callback.RequestWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class StringMessage extends Packet implements RequestWriter
{
    public String text;

    public StringMessage()
    {
    }

    public StringMessage(String text)
    {
        this.text = text;
    }

    @Override
    public void writeBody(ByteSink sink)
    {
        try
        {
            sink.output.write(encoded);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] nameBytes = text.getBytes("UTF-8");
        // For the text "hi" the body is 2, 0x68, 0x69; a length above 255 keeps only its low 8
        // bits.
        buffer.write(nameBytes.length);
        buffer.write(nameBytes);
        encoded = buffer.toByteArray();
        return encoded;
    }
}
