/*
 * Fetches the content of a file. The request is the encoded fileId followed by one byte holding
 * the ordinal of the chosen ImageSize. On SUCCESS, onResponse reads a 4-byte unsigned length and
 * then that many bytes into the public content field. saveTo writes any given byte array to a path
 * on disk.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.core.type.ImageSize;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileContentPacket extends Packet implements ResponseHandler, RequestWriter {

    public byte[] content;
    private long fileId;
    private ImageSize type;

    /**
     * The groupState parameter is an ImageSize, and its ordinal is what encode sends.
     */
    public FileContentPacket(long fileId, ImageSize groupState) {
        this.fileId = fileId;
        this.type = groupState;
    }

    @Override
    public void onResponse(ByteSource stream, ResultCode resultCode) {
        if (resultCode == ResultCode.SUCCESS) {
            DataReader dataReader = new DataReader(stream);
            try {
                // The unsigned length is cast to int before the read.
                this.content = dataReader.readBytes((int) dataReader.readUnsignedInt());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
            }
        }
    }

    @Override
    public void writeBody(ByteSink dataChannel) {
        try {
            dataChannel.write(this.encoded, 0, this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the array, which need not be content, only when it holds at least 3 bytes and the
     * path is not empty. Otherwise the method does nothing. Any exception from opening or writing
     * is printed and not rethrown.
     */
    public void saveTo(byte[] bArr, String str) {
        if (bArr.length >= 3 && !str.equals("")) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(new File(str));
                fileOutputStream.write(bArr, 0, bArr.length);
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public byte[] encode() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(ByteCodec.encodeLong(this.fileId));
        // OutputStream.write(int) keeps only the low 8 bits, so the ordinal is sent as a single
        // byte.
        byteArrayOutputStream.write(this.type.ordinal());
        this.encoded = byteArrayOutputStream.toByteArray();
        return this.encoded;
    }
}
