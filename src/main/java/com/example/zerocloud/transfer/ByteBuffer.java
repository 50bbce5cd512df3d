/*
 * Growable byte store whose live bytes sit at data[start, start+length); append copies new bytes
 * after them, compacting or reallocating when room runs short.
 */
package com.example.zerocloud.transfer;

public class ByteBuffer {
    public byte[] data;
    public int start;
    public int length;
    public int capacity;
    public long mark;

    public ByteBuffer(int capacity) {
        this.capacity=capacity;
        this.data=new byte[capacity];
    }

    /**
     * Stores offset in start and sizes the array to len; capacity and length stay zero.
     */
    public ByteBuffer(int offset, int len) {
        this.start=offset;
        this.data=new byte[len];
    }

    public void compact(){
        System.arraycopy(data,start,data,0,length);
        start=0;
    }

    public void resize(int size) {
        try {
            // Shrinking below the live length would drop bytes, so it fails; sneakyThrow rethrows
            // that checked exception unchecked.
            if(size<length)
                throw new Exception("size");
            byte[] dst=new byte[size];
            System.arraycopy(data,start,dst,0,length);
            data=dst;
            start=0;
            capacity=size;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public void append(byte[] buffer) {
        append(buffer,0,buffer.length);
    }

    public void append(byte[] buffer, int offset, int length) {
        // n is the room left after this append, e.g. capacity 10, length 4, adding 3 gives 3; when
        // n is not positive the array grows by exactly the appended length.
        int n=capacity-this.length-length;
        if(n>0){
            if(n<start){
                compact();
            }
        }else{
            resize(capacity+length);
        }
        System.arraycopy(buffer,offset, this.data,start+this.length,length);
        this.length+=length;
    }

    /**
     * Replaces the array with an empty one; start, length and capacity all return to zero.
     */
    public void clear() {
        this.data=new byte[0];
        this.start=0;
        this.length=0;
        this.capacity=0;
    }

    // rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
