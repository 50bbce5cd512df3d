/*
 * Uploads one encrypted block under a file name: a header with name, id, flags, total and length,
 * then the block's bytes in 1 KiB slices. The constructor pre-encodes the name and toBytes builds
 * the header in encoded. writeBody sends the header and data while adding to a FileTask's progress
 * under a shared lock.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.transfer.ByteBuffer;
import com.example.zerocloud.transfer.FileTask;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public  class EncryptedChunkUpload extends Packet implements RequestWriter {
    String name;
    long id;
    long flags;
    long total;
    long length;
    byte[]  data;
    /**
     * Holds the UTF-8 bytes of name and is set only by the full constructor. toBytes needs it, so
     * an object made with the no-arg constructor cannot be encoded.
     */
    byte[]  encoded2=null;
    ByteBuffer block;
    FileTask progress;
    Object lock;

    public EncryptedChunkUpload() {
    }

    public EncryptedChunkUpload(String name,long id,long flags,ByteBuffer content,FileTask progress,Object lock) {
        this.name = name;
        this.id = id;
        this.flags=flags;
        this.total = content.mark;
        this.length = content.length;
        this.data =content.data;
        this.block=content;
        this.progress=progress;
        this.lock=lock;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch does not run in
            // practice.
            encoded2 = name.getBytes("UTF-8");
        }catch (UnsupportedEncodingException e){

        }
    }

    @Override
    public void writeBody(ByteSink request) {

        try {
            request.write(encoded,0,encoded.length);
            // stream the block in 1 KiB slices, updating the shared progress after each one
            int i=0,m=0;
            while (i<<10<block.length){
                m=Math.min(1024,block.length-(i<<10));

                request.write(block.data,i<<10,m);

                long j;
                // The lock must be the same object for every chunk of one transfer so that pending
                // sums correctly. Slices of 1024, 1024 and 452 add 2500 in total.
                synchronized(lock) {
                            progress.pending+=m;
                            j=progress.pending*100L/progress.total;
                            progress.done=progress.pending;
                }


                if (j!=progress.current)
                    progress.setCurrent(j);
                i++;
            }
        } catch (Exception e) {
            // The trace is printed and the failure rethrown, so the caller still sees it.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The name length is one byte, the low 8 bits of its UTF-8 length.
        os.  write(encoded2.length);
        os.write(encoded2);
        os.write(ByteCodec.toBytes(id));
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
