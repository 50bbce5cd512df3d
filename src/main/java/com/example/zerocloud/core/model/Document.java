/*
 * Holds content bytes and a length in its own fields. setContent overrides the base version, so
 * the bytes bypass getData, and getKeyLength and getKeyData return the same pair under other
 * names.
 */
package com.example.zerocloud.core.model;

public class Document extends MediaRecord {


    private int length;
    private byte [] content;

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setLength(int length) {
        this.length = length;
    }


    public int getLength() {
        return length;
    }

    public byte[] getContent() {
        return content;
    }

    public int getKeyLength() {
        return length;
    }

    public byte[] getKeyData() {
        return content;
    }
}
