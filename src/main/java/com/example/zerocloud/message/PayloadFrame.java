/*
 * Requests a block of data described by six longs and reads the block back. serialize writes id,
 * flags, offset, kind, length and total, in that order, which differs from the constructor's
 * order, into encoded; writeBody sends encoded and turns any failure into an unchecked throw. On
 * SUCCESS, onResponse reads total bytes in 1024-byte steps into payload and adds each step to the
 * shared SessionTask under the given lock.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.transfer.SessionTask;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

// Request carrying six long values; a successful response carries a block of data,
// which is read in chunks while the task's progress counters are updated.
public class PayloadFrame extends Packet implements ResponseHandler, RequestWriter {
    long id;
    long kind;
    long flags;
    long offset;
    long length;
    long total;
    byte[] payload;
    Object lock;
    SessionTask progress;

    public PayloadFrame() {}
    public PayloadFrame(long id, long type, long flags, long offset,
                        long length, long total, SessionTask task, Object lock) {
        this.id = id;
        this.flags = flags;
        this.kind = type;
        this.length = length;
        this.offset = offset;
        this.total = total;
        this.lock = lock;
        this.progress = task;
    }
    @Override
    public void onResponse(ByteSource source, ResultCode resultCode) throws SocketTimeoutException {
        if (resultCode == ResultCode.SUCCESS) {
            // The whole block is held in one array, so total is used as an int byte count; on a
            // non-success result payload is left as it was, which is null on a fresh instance.
            int payloadLength = (int)total;
            byte[] buff = new byte[payloadLength];
            int c = 0;
            int n = 1024;
            // Read in 1024-byte chunks, updating the progress after each one
            while ((c << 10) < total) {
                // c << 10 is c times 1024, the start of chunk c. For total 2500 the reads are 1024
                // bytes at 0, 1024 at 1024 and 452 at 2048, after which 3072 is not below 2500 and
                // the loop ends.
                int left = payloadLength - (c << 10);
                int sendN = Math.min(n, left);
                source.read(buff, c << 10, sendN);
                // The shared lock serializes updates to pending across tasks that use the
                // same lock object.
                synchronized (lock) {
                    progress.pending += sendN;
                }
                progress.done = progress.pending;
                c++;
            }
            this.payload = buff;
        }
    }
    public byte[] getPayload() { return this.payload; }
    @Override
    public void writeBody(ByteSink sink) {
        try {
            sink.write(this.encoded, 0, this.encoded.length);
        } catch (Exception e) {
            throw sneakyThrow(new Exception("sendCallback error"));
        }
    }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] idBytes = ByteCodec.toBytes(id);
        out.write(idBytes);
        byte[] timeBytes = ByteCodec.toBytes(flags);
        out.write(timeBytes);
        byte[] altitudBytes = ByteCodec.toBytes(offset);
        out.write(altitudBytes);
        byte[] progressBytes = ByteCodec.toBytes(kind);
        out.write(progressBytes);
        byte[] lengthBytes =  ByteCodec.toBytes(length);
        out.write(lengthBytes);
        byte[] segSizeBytes =  ByteCodec.toBytes(total);
        out.write(segSizeBytes);
        this.encoded = out.toByteArray();
        return encoded;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Exception is thrown unchanged while the
        // compiler treats it as unchecked; the RuntimeException return type lets callers write
        // throw sneakyThrow(...) even though the method never returns.
        throw (T) thrown;
    }
}
