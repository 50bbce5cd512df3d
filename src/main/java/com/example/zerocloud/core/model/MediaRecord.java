package com.example.zerocloud.core.model;

public class MediaRecord extends BaseEntity{

    private int kind;
    private long timestamp;
    private byte [] data;
    private String title;
    private long fileSize;
    private String author;
    private int  version;

    public long getTimestamp() {
        return timestamp;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaRecord))
            return false;

        return (this.id == ((MediaRecord) o).getId());       //same id equals
    }

    public int getKind() {
        return kind;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(this.id).hashCode();
    }

    public String getTitle() {
        return title;
    }
    public String getAuthor() {
        return author;
    }

    public byte[] getData() {
        return data;
    }

    public int getVersion() {
        return version;
    }
}
