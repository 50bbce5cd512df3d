/*
 * Reads a sized block of bytes from a successful response and exposes it through getData(); data
 * stays null while no SUCCESS reply has been parsed.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.core.result.ResultCode;

import java.io.IOException;

public class BlockPacket extends Packet implements ResponseHandler {
    private byte[] data;

    @Override
    public void onResponse(ByteSource message, ResultCode responseType) {
        if(responseType == ResultCode.SUCCESS) {
            DataReader buffer = new DataReader(message);
            try {
                int size = buffer.readUInt16();
                // round the size up to a multiple of 16
                if((size & 15) != 0) {
                    // Example: size 20 has low bits 4, so (1 + (20 >> 4)) << 4 = 32 bytes are
                    // read; a size that is already a multiple of 16, including 0, is read as
                    // given.
                    size = (1 + (size >> 4)) << 4;
                }
                data = buffer.readBytes(size);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public byte[] getData() {
        return data;
    }
}
