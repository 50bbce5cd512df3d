/*
 * Builds a login request from account, password, device name and a remember-me flag, and on a
 * successful reply keeps a sequence number and session bytes. encode() generates a fresh token,
 * stores it in token, and writes the body into the inherited encoded field; writeBody copies that
 * array to the sink, so encode must run first, and each further encode call produces a new token.
 * The four strings are each sent as UTF-8 after a one-byte length.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.core.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class LoginPacket extends Packet implements ResponseHandler, RequestWriter {
    public long sequence;
    public byte data[];

    public String account;
    public String password;
    public String token;

    String device;
    boolean rememberMe;

    public LoginPacket() {

    }

    public LoginPacket(String account, String password, String device, boolean rememberMe) {
        this.account = account;
        this.password = password;
        this.device = device;
        this.rememberMe = rememberMe;
    }

    @Override
    public void onResponse(ByteSource message, ResultCode responseType) {
        if (responseType == ResultCode.SUCCESS) {
            DataReader buffer = new DataReader(message);
            try {
                // sequence id
                sequence = buffer.readInt64();
                // session
                int length = buffer.read();
                // The session length comes from a single read() call and sets how many bytes go
                // into data.
                data = buffer.readBytes(length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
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

        byte[] accountBytes = account.getBytes("UTF-8");
        byte[] passwordBytes = password.getBytes("UTF-8");
        byte[] tokenBytes;
        // generate token locally
        token = UUID.randomUUID().toString().trim().replaceAll("-", "");

        // A random UUID string has 36 characters including four hyphens, so the token is 32 hex
        // characters and 32 UTF-8 bytes.
        tokenBytes = token.getBytes("UTF-8");
        byte[] deviceBytes = device.getBytes("UTF-8");

        // account length
        outputStream.write(accountBytes.length);
        // account data
        outputStream.write(accountBytes);
        // token length and token data
        outputStream.write(tokenBytes.length);
        outputStream.write(tokenBytes);
        // device index and device data
        outputStream.write(1);
        // write(int) keeps only the low 8 bits of each length, e.g. a 7-byte device name is sent
        // as 0x07; the write order fixes the wire layout, so moving any step changes the body.
        outputStream.write(deviceBytes.length);
        outputStream.write(deviceBytes);
        // password
        outputStream.write(passwordBytes.length);
        outputStream.write(passwordBytes);
        // remember me
        outputStream.write(rememberMe ? 1 : 0);

        encoded = outputStream.toByteArray();
        return encoded;
    }
}
