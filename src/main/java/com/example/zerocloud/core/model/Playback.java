/*
 * Shadows timestamp, file size and kind with its own fields, and carries a raw track list that
 * stays null until setTracks. Because kind is overridden, setCode, setRevision and
 * getContentLength all use Playback's own kind field rather than the base one.
 */
package com.example.zerocloud.core.model;

import java.util.List;

public class Playback extends MediaRecord {


    private long timestamp;
    private long fileSize;
    private int kind;
    private List tracks = null;

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setKind(int kind){
        this.kind = kind;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTracks(List tracks) {
        this.tracks = tracks;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public int getKind() {
        return this.kind;
    }

}
