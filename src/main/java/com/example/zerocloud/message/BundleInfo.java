/*
 * Builds the request body for a name, key, value, flags and data. serialize encrypts name and key
 * with StringCipher, writes each string as a one-byte length followed by its UTF-8 bytes, then the
 * flags byte and the raw data, and stores the result in encoded. writeBody later copies those
 * stored bytes to the sink, so serialize must run before writeBody.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.StringCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request carrying a name, key and value, a flags byte and raw data.
// The name and key are encrypted before they are encoded.
public class BundleInfo extends Packet implements RequestWriter {
    String name;
    String key;
    String value;
    byte[] data;
    int flags;

    public BundleInfo() {}
    public BundleInfo(String name, String key, String value, byte[] data, int flags) {
        this.name = name;
        this.key = key;
        this.value = value;
        this.data = data;
        this.flags = flags;
    }

    public String getKey() { return this.key; }
    @Override
    public void writeBody(ByteSink sink) {
        try {
            sink.write(this.encoded, 0, this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringCipher cryptHelper = new StringCipher();
        // name and key are overwritten with their encrypted forms, so getKey afterwards returns
        // the encrypted key, and a second serialize call encrypts the already encrypted text.
        name = cryptHelper.encrypt(name);
        key = cryptHelper.encrypt(key);

        byte[] nameBytes = name.getBytes("UTF-8");
        byte[] keyBytes = key.getBytes("UTF-8");
        byte[] valueBytes = value.getBytes("UTF-8");

        out.write(nameBytes.length);
        out.write(nameBytes);
        out.write(keyBytes.length);
        out.write(keyBytes);
        out.write(valueBytes.length);
        out.write(valueBytes);
        out.write(this.flags);
        out.write(data);
        this.encoded = out.toByteArray();

        return encoded;
    }
}
