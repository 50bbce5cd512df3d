/*
 * Encodes a user id and a UTF-8 text into the encoded field for writeBody to copy to the sink;
 * encode must run before writeBody.
 */
package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteCodec.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TextPacket extends Packet implements RequestWriter {
    private long userId;
    private String text;

    public TextPacket() {

    }

    public TextPacket(long userId, String text) {
        this.userId = userId;
        this.text = text;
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
        // message
        byte[] token_bytes = text.getBytes("UTF-8");
        // write(int) keeps only the low 8 bits, so the length is one byte; e.g. a 5-byte text is
        // sent as 0x05 followed by its bytes, while NicknamePacket sends its length through
        // toBytes instead.
        outputStream.write(token_bytes.length);
        outputStream.write(token_bytes);

        encoded = outputStream.toByteArray();
        return encoded;
    }
}
