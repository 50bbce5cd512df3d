/*
 * Asks for a named block of data and reads it back. serialize writes the name with a one-byte
 * length prefix, then offset, stride, size and length through ByteCodec, into encoded for
 * writeBody. On SUCCESS, onResponse reads length bytes in 1024-byte steps into payload and adds
 * each step to the shared UploadTask's pending count under the given lock.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.transfer.UploadTask;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Request for a named block of data; a successful response carries the block,
// which is read in chunks while the task's progress counters are updated.
public class StreamPayload extends Packet implements ResponseHandler, RequestWriter {
    String name;
    long stride;
    long offset;
    long size;
    long length;
    byte[] payload;
    Object lock;
    UploadTask progress;

    public StreamPayload() {}
    public StreamPayload(String name, long offset, long stride, long size,
                         long length, UploadTask task, Object lock) {
        this.name = name;
        this.offset = offset;
        this.stride = stride;
        this.size = size;
        this.length = length;
        this.lock = lock;
        this.progress = task;
    }
    @Override
    public void onResponse(ByteSource source, ResultCode resultCode)  {
        try {
            if (resultCode == ResultCode.SUCCESS) {
                // length sizes a single array, so it is used as an int byte count. For length 1500
                // the loop reads 1024 bytes at 0, then 476 at 1024, and stops because 2048 is not
                // below 1500.
                int payloadLength = (int)length;
                byte[] buff = new byte[payloadLength];
                int c = 0;
                int n = 1024;
                // Read in 1024-byte chunks, updating the progress after each one
                while ((c << 10) < length) {
                    int left = payloadLength - (c << 10);
                    int sendN = Math.min(n, left);
                    source.read(buff, c << 10, sendN);
                    // pending is updated under the shared lock so that concurrent readers
                    // of the same task add to one total.
                    synchronized (lock) {
                        progress.pending += sendN;
                    }
                    progress.done = progress.pending;
                    c++;
                }
                this.payload = buff;
            }
        } catch (Exception e) {
            // Any failure in reading or updating progress, including a null lock or task, is
            // replaced by a new Exception with no message or cause and thrown through sneakyThrow,
            // so the original details are lost.
            throw sneakyThrow(new Exception());
        }
    }
    public byte[] getPayload() { return this.payload; }
    @Override
    public void writeBody(ByteSink sink) {
        try {
            sink.write(this.encoded,0,this.encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] msgBody = name.getBytes("UTF-8");
        out.write(msgBody.length);
        out.write(msgBody);
        byte[] timeBytes = ByteCodec.toBytes(offset);
        out.write(timeBytes);
        byte[] altitudBytes = ByteCodec.toBytes(stride);
        out.write(altitudBytes);
        byte[] progressBytes = ByteCodec.toBytes(size);
        out.write(progressBytes);
        byte[] lengthBytes =  ByteCodec.toBytes(length);
        out.write(lengthBytes);
        this.encoded = out.toByteArray();
        return encoded;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets a checked Exception leave without a throws clause, and the
        // RuntimeException return type lets callers write throw sneakyThrow(...) even though the
        // method never returns.
        throw (T) thrown;
    }
}
