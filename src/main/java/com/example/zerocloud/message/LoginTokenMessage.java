/*
 * Sends UTF-8 text behind a one-byte length. On success it reads a 34-byte reply, whose first 32
 * bytes become body and whose rest yields status. writeBody writes the cached encoded bytes
 * straight to sink.output, so toBytes must still run first.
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

public class LoginTokenMessage extends Packet
        implements ResponseHandler, RequestWriter
{
    public String text;
    public int status;

    @Override
    public void onResponse(ByteSource in, ResultCode code)
    {
        if (code == ResultCode.SUCCESS)
        {
            // 32-byte token followed by the status
            byte[] data = new byte[34];
            readFully(in.input, data);
            body = new byte[32];
            // Only the first 32 bytes go into body; ByteCodec decodes status starting at offset
            // 32.
            System.arraycopy(data, 0, body, 0, 32);
            status = ByteCodec.toInt(data, 32);
            if (status != 0)
            {
            }
        }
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

    public final void setText(String text)
    {
        this.text = text;
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] textBytes = text.getBytes("UTF-8");
        // For the text "ab" this writes 2, 0x61, 0x62; a length above 255 keeps only its low 8
        // bits.
        buffer.write(textBytes.length);
        buffer.write(textBytes);
        encoded = buffer.toByteArray();
        return encoded;
    }
}
