/*
 * Holds one chunk: its bytes, size, position index and digest bytes.
 */
package com.example.zerocloud.model;

public class ChunkData {
    public byte[] digest;
    public int size;
    public byte[] data;
    public int index;
}
