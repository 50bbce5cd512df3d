/*
 * Shadows the base timestamp and file size, so setRecipient, setGroupId, getSenderId and
 * getTargetId use this class's copies. It also exposes a MemberRole value through getMetadata.
 */
package com.example.zerocloud.core.model;

import com.example.zerocloud.net.type.MemberRole;

public class Snapshot extends MediaRecord {

    private long timestamp;
    private long fileSize;
    private MemberRole metadata;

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

    public MemberRole getMetadata(){
        return metadata;
    }
}
