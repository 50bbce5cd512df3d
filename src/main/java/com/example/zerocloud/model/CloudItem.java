/*
 * Serializable bean describing a cloud item by name, path, content hash, size, modification and
 * upload times, a MemberRole category and a FileLocation; its accessors only read or write fields,
 * with no checks or conversions.
 */
package com.example.zerocloud.model;

import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.net.type.MemberRole;

import java.io.Serializable;

/**
 * Implements Serializable, so the objects held in its fields, including MemberRole and
 * FileLocation values, must also be serializable for default serialization to succeed.
 */
public class CloudItem implements Serializable {
    public String name;
    public String path;
    public String hash;
    public long size;
    /**
     * modifiedTime and uploadTime are plain longs whose units are set by callers; nothing here
     * converts them.
     */
    public long modifiedTime;
    public MemberRole category;
    public FileLocation location;
    public long uploadTime;

    public String getName() {
        return name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCategory(MemberRole category) {
        this.category = category;
    }

    public void setLocation(FileLocation location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public MemberRole getCategory() {
        return category;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getSize() {
        return size;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }
}
