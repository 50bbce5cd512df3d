/*
 * Requests a listing of folders and decodes them into FolderRecord entries. The request has the
 * same layout as the file listing: a one-byte name length, the UTF-8 name, an encoded timestamp
 * and a flag byte. Each response entry holds an id, a modification time, a size and a single
 * padded name block.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.FolderRecord;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

public class FolderListing extends Packet implements ResponseHandler, RequestWriter {

    boolean flag;
    /**
     * Stays null until a successful response has been decoded.
     */
    FolderRecord[] folders = null;
    String name;
    public long timestamp;

    @Override
    public void onResponse(ByteSource stream, ResultCode resultCode) {
        if (resultCode == ResultCode.SUCCESS) {
            DataReader dataReader2 = new DataReader(stream);
            try {
                try {
                    // The count is a var-long and is cast to int for the array size.
                    long readVarLong = dataReader2.readVarLong();
                    this.folders = new FolderRecord[(int) readVarLong];
                    for (int i = 0; i < readVarLong; i++) {
                        FolderRecord folderRecord = new FolderRecord();
                        folderRecord.fileId = dataReader2.readVarLong();
                        // The 4-byte unsigned value is in seconds and is scaled to milliseconds
                        // for Date.
                        folderRecord.modified = new Date(dataReader2.readUnsignedInt() * 1000);
                        folderRecord.size = dataReader2.readVarLong();
                        // The name length is one byte, stored unpadded in nameKey. Only the bytes
                        // to read are rounded up.
                        folderRecord.nameKey = dataReader2.read();
                        int nameLen = folderRecord.nameKey;
                        // block length is padded up to a multiple of 16
                        if ((nameLen & 15) != 0) {
                            // Example: 17 becomes ((17 >> 4) + 1) << 4 = 32, while 16 stays 16.
                            nameLen = ((nameLen >> 4) + 1) << 4;
                        }
                        folderRecord.nameBlock = dataReader2.readBytes(nameLen);
                        this.folders[i] = folderRecord;
                    }
                } catch (Exception e) {
                    // Any failure ends decoding, leaving the remaining array slots null.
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

    public final void setName(String str) {
        this.name = str;
    }

    public void setTimestamp(long j) {
        this.timestamp = j;
    }

    public final FolderRecord[] getFolders() {
        return this.folders;
    }

    /**
     * No method in this class sets flag, so encode writes 0 for it unless other code has assigned
     * the field. name must be non-null.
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
