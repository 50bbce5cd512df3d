/*
 * Shadows the base timestamp and file size. Every inherited alias that routes through them, such
 * as setRecipient, setGroupId or getTargetId, therefore uses these copies instead.
 */
package com.example.zerocloud.core.model;

public class Interval extends MediaRecord {

    private long timestamp;
    private long fileSize;

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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
