/*
 * Keeps its own timestamp, file size and payload over the base fields. setPayload overrides the
 * base version, so the bytes go to this class's field and never to getData or getContent.
 */
package com.example.zerocloud.core.model;

public class Segment extends MediaRecord {

    private long timestamp;
    private long fileSize;
    private byte [] payload;

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
