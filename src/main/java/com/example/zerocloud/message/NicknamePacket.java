/*
 * Encodes a user id and a UTF-8 nickname into the encoded field, which writeBody copies to the
 * sink; encode must run before writeBody.
 */
package com.example.zerocloud.message;

import static com.example.zerocloud.net.util.ByteCodec.toBytes;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NicknamePacket extends Packet implements RequestWriter {
    private long userId;
    private String nickname;

    public NicknamePacket() {

    }

    public NicknamePacket(long userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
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
        // Unlike the one-byte length prefixes in the other packets here, the nickname length goes
        // through toBytes, so it is encoded like the other int values rather than cut to 8 bits.
        byte[] token_bytes = nickname.getBytes("UTF-8");
        // nickname length
        outputStream.write(toBytes(token_bytes.length));
        // nickname content
        outputStream.write(token_bytes);

        encoded = outputStream.toByteArray();
        return encoded;
    }
}
