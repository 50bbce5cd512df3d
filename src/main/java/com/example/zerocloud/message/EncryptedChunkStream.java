/*
 * Sends one encrypted block as a fixed header followed by the block's bytes, reporting progress as
 * it goes. toBytes writes id, index, flags, total and length into encoded. writeBody sends that
 * header and then streams block.data. Progress is an OffsetTask shared with other writers and
 * guarded by the lock object passed in.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.transfer.ByteBuffer;
import com.example.zerocloud.transfer.OffsetTask;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public  class EncryptedChunkStream extends Packet implements RequestWriter {

    long id;
    long index;
    long flags;
    long total;
    long length;
    byte[]  data;

    ByteBuffer block;
    OffsetTask progress;
    Object lock;

    public EncryptedChunkStream() {
    }

    public EncryptedChunkStream(long id, long index, long flags, ByteBuffer content, OffsetTask progress, Object lock) {
        this.id = id;
        this.index = index;
        this.flags=flags;
        // total comes from the buffer's mark and length from its length. The header carries both,
        // but writeBody streams block.length bytes.
        this.total = content.mark;
        this.length = content.length;
        this.data =content.data;
        this.block=content;
        this.progress=progress;
        this.lock=lock;

    }

    @Override
    public void writeBody(ByteSink request) {

        try {
            request.write(encoded,0,encoded.length);
            // stream the block in 1 KiB slices, updating the shared progress after each one
            int i=0,m=0;
            // i<<10 is i*1024, so a 2500-byte block goes out as slices of 1024, 1024 and 452
            // bytes.
            while (i<<10<block.length){
                m=Math.min(1024,block.length-(i<<10));

                request.write(block.data,i<<10,m);

                long j;
                // pending and done change together under the lock, so concurrent chunks add to one
                // running total. For example, total 10000 with pending reaching 5120 gives 51
                // percent.
                synchronized(lock) {
                     progress.pending+=m;
                    j=progress.pending*100L/progress.total;
                    progress.done=progress.pending;
                }


                // setCurrent runs outside the lock, and only when the whole-number percent
                // changes.
                if (j!=progress.current)
                    progress.setCurrent(j);
                i++;
            }
        } catch (Exception e) {
            // If progress.total is zero the division throws, and like any write failure it leaves
            // as a RuntimeException.
            throw new RuntimeException(e);
        }

    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        os.write(ByteCodec.toBytes(id));
        os.write(ByteCodec.toBytes(index));
        os.write(ByteCodec.toBytes(flags));

        os.write(ByteCodec.toBytes(total));
        os.write(ByteCodec.toBytes(length));
        encoded=os.toByteArray();
        return encoded;
    }
    public long getEncryptedSize(){
        return length;
    }
}
