/*
 * Encodes a record of several strings, two byte arrays, a port and a timestamp, and reads one long
 * back. serialize encrypts secret with StringCipher and writes the fields in wire order, which is
 * not the constructor's order, storing the bytes in encoded for writeBody. onResponse sets token
 * from an 8-byte reply when the result is SUCCESS.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.util.StringCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying several strings (the secret is encrypted before encoding), two byte
// arrays, a port and a timestamp; a successful response carries one long value.
public class ExtendedRecord extends Packet implements ResponseHandler, RequestWriter {
    String name;
    String user;
    String secret;
    String title;
    String host;
    String label;
    byte[] avatar;
    byte[] signature;
    int port;
    long timestamp;
    public long token;

    public ExtendedRecord() { }
    public ExtendedRecord(String name, String user, String secret, String title,
                          byte[] avatar, String host, int port, byte[] signature,
                          String label, long timestamp) {
        this.name = name;
        this.user = user;
        this.secret = secret;
        this.title = title;
        this.avatar = avatar;
        this.host = host;
        this.port = port;
        this.signature = signature;
        this.timestamp = timestamp;
        this.label = label;
    }
    @Override
    public void onResponse(ByteSource in, ResultCode resultCode)  {
        if (resultCode == ResultCode.SUCCESS) {
            byte[] lengthData = new byte[8];
            readFully(in, lengthData);
            this.token = ByteCodec.toLong(lengthData);
        }
    }
    public String getSecret() { return this.secret; }
    @Override
    public void writeBody(ByteSink out) {try { out.write(this.encoded,0,this.encoded.length); } catch (Exception e) { e.printStackTrace(); } }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] nameBytes = name.getBytes("UTF-8");
        byte[] userBytes = user.getBytes("UTF-8");
        byte[] hostBytes = host.getBytes("UTF-8");
        StringCipher cryptHelper = new StringCipher();
        // secret is replaced by its encrypted form, so getSecret returns the encrypted text after
        // serialize, and a repeat call encrypts it again.
        secret = cryptHelper.encrypt(secret);
        byte[] secretBytes = secret.getBytes("UTF-8");
        byte[] titleBytes = title.getBytes("UTF-8");
        byte[] labelBytes = label.getBytes("UTF-8");
        out.write(nameBytes.length);
        out.write(nameBytes);
        out.write(userBytes.length);
        out.write(userBytes);
        out.write(secretBytes.length);
        out.write(secretBytes);
        out.write(titleBytes.length);
        out.write(titleBytes);
        // This length prefix and the string prefixes are one byte each, because write(int) keeps
        // only the low 8 bits, so each field must be at most 255 bytes to be prefixed correctly.
        out.write(avatar.length);
        out.write(avatar);
        out.write(ByteCodec.toBytes(port));
        // signature has no length prefix, so the receiver must already know its size to find where
        // the host length byte starts; host is written after port and signature even though its
        // bytes were taken earlier.
        out.write(signature);
        out.write(hostBytes.length);
        out.write(hostBytes);
        out.write(labelBytes.length);
        out.write(labelBytes);
        out.write(ByteCodec.toBytes(timestamp));
        this.encoded = out.toByteArray();
        return encoded;
    }
}
