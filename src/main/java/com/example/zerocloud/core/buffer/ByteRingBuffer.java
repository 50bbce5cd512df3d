/*
 * A byte ring for one producer and one consumer, with every method synchronized on the buffer. The
 * consumer copies out with write(pos, dst, off, n) without moving the head, then releases with
 * commit, so data stays in the ring until it is committed.
 */
package com.example.zerocloud.core.buffer;

/**
 * Fixed-size ring of bytes: a producer appends at the tail, a consumer copies out from the head
 * and then commits what it took.
 */
public class ByteRingBuffer {
    private final byte[] data;
    private int head;
    private int count;

    public ByteRingBuffer(int capacity) {
        this.data = new byte[capacity];
    }

    public synchronized int size() {
        return count;
    }

    public synchronized void append(byte[] bytes) {
        // The tail wraps. With capacity 8, head 6 and count 1, the tail is 7; appending 3 bytes
        // copies 1 byte to index 7 and 2 bytes to indexes 0 and 1.
        int tail = (head + count) % data.length;
        int first = Math.min(bytes.length, data.length - tail);
        System.arraycopy(bytes, 0, data, tail, first);
        // When the bytes fit before the end, this second copy has length 0.
        System.arraycopy(bytes, first, data, 0, bytes.length - first);
        count += bytes.length;
    }

    /**
     * Copies n bytes, starting pos bytes after the head, out of the ring into dst at off.
     */
    public synchronized void write(int pos, byte[] dst, int off, int n) {
        // Same split as append: a read that crosses the end continues from index 0.
        int from = (head + pos) % data.length;
        int first = Math.min(n, data.length - from);
        System.arraycopy(data, from, dst, off, first);
        System.arraycopy(data, 0, dst, off + first, n - first);
    }

    /**
     * Releases the ring up to pos + n bytes after the head (what write(pos, .., n) has copied out).
     */
    public synchronized void commit(int pos, int n) {
        // Drops the pos skipped bytes plus the n bytes read, and wraps the head.
        head = (head + pos + n) % data.length;
        count -= pos + n;
    }
}
