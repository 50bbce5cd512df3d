/*
 * Holds a frame's header and preview bytes, width, height and duration, and shadows the base
 * timestamp and file size with its own fields. Unlike the other shadowing subclasses, it keeps the
 * base timestamp in use as a second slot. setRecipient and getCategory go to the base field, while
 * setTimestamp and getTimestamp use this class's field.
 */
package com.example.zerocloud.core.model;

public class VideoFrame extends MediaRecord {

    private long timestamp;
    private byte [] header;
    private byte [] preview;

    private long fileSize;
    private int width;
    private int height;
    private long duration;

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getHeader() {
        return header;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public byte[] getPreview() {
        return preview;
    }

    public void setPreview(byte[] preview) {
        this.preview = preview;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * This class's own timestamp holds the group file id, so the uploader's id is kept in the
     * base record's timestamp.
     */
    @Override
    public void setRecipient(long recipient) {
        super.setTimestamp(recipient);
    }

    /**
     * Example: after setTimestamp(42) and setRecipient(7), getTimestamp returns 42, while
     * getSenderId, which goes through this method, returns 7.
     */
    @Override
    public long getCategory() {
        return super.getTimestamp();
    }
}
