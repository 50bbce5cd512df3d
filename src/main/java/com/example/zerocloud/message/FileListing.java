/*
 * Requests a listing of file entries and decodes them into FileHeader records. The request carries
 * a length-prefixed UTF-8 name, an encoded timestamp and a flag byte. The response is a count
 * followed by that many entries. Each entry holds an id, a modification time, a size, and a name
 * block and an info block, each read at its length rounded up to a multiple of 16.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.FileHeader;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileListing extends Packet implements ResponseHandler, RequestWriter {

    FileHeader[] files;
    boolean flag;
    String name;
    long timestamp;

    @Override
    public void onResponse(ByteSource stream, ResultCode resultCode) {
        if (resultCode == ResultCode.SUCCESS) {
            DataReader dataReader2 = new DataReader(stream);
            try {
                try {
                    long readVarLong = dataReader2.readVarLong();
                    // The var-long count is cast to int for the array size, and the loop compares
                    // against the same long.
                    this.files = new FileHeader[(int)  readVarLong];
                    for (int i = 0; i < readVarLong; i++) {
                        FileHeader fileHeader = new FileHeader();
                        fileHeader.fileId = dataReader2.readVarLong();
                        // The 4-byte unsigned value is in seconds, and multiplying by 1000 gives
                        // the milliseconds Date expects.
                        fileHeader.modified = new Date(dataReader2.readUnsignedInt() * 1000);
                        fileHeader.size = dataReader2.readVarLong();
                        // The name length is a single byte. nameKey keeps that unpadded value,
                        // while the local copy becomes the padded count to read.
                        int nameKey = dataReader2.read();
                        fileHeader.nameKey = nameKey;
                        // block lengths are padded up to a multiple of 16
                        if ((nameKey & 15) != 0) {
                            // Example: a length of 20 gives (20 >> 4) + 1 = 2, then 2 << 4 = 32
                            // bytes read. A length of 32 or 0 is already a multiple of 16 and is
                            // read unchanged.
                            nameKey = ((nameKey >> 4) + 1) << 4;
                        }
                        fileHeader.nameBlock = dataReader2.readBytes(nameKey);
                        // Unlike the name length, the info length is a var-int. It is stored
                        // unpadded in infoKey and rounded up the same way before the read.
                        int incKey = dataReader2.readVarInt();
                        fileHeader.infoKey = incKey;
                        if ((incKey & 15) != 0) {
                            incKey = ((incKey >> 4) + 1) << 4;
                        }
                        fileHeader.infoBlock = dataReader2.readBytes(incKey);
                        this.files[i] = fileHeader;
                    }
                } catch (Exception e) {
                    // A failure stops the loop. Entries already decoded stay in the array, and the
                    // later slots remain null.
                    e.printStackTrace();
                }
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
     * The name must be set before encode runs, because encode calls getBytes on it.
     */
    public final void setName(String str) {
        this.name = str;
    }

    public void setTimestamp(long j) {
        this.timestamp = j;
    }

    public final void setFlag(boolean z) {
        this.flag = z;
    }

    public final FileHeader[] getFiles() {
        return this.files;
    }

    /**
     * Layout: a one-byte UTF-8 length, the name bytes, the encoded timestamp, then 1 or 0 for the
     * flag. The length goes through write(int), so only its low 8 bits are sent.
     */
    public byte[] encode() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] bytes = this.name.getBytes("UTF-8");
        outputStream.write(bytes.length);
        outputStream.write(bytes);
        outputStream.write(ByteCodec.encodeLong(this.timestamp));
        outputStream.write(this.flag ? (byte) 1 : (byte) 0);
        this.encoded = outputStream.toByteArray();
        return this.encoded;
    }

}
