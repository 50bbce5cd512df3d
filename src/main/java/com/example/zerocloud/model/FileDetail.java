/*
 * Mutable detail record for a file: name, thumbnail bytes, integer type, date, size, last access
 * and modification times, hash, a MessageType category and a linked ShareItem.
 */
package com.example.zerocloud.model;

import com.example.zerocloud.core.type.MessageType;

import java.util.Date;

public class FileDetail {
    public String name;
    /**
     * setThumbnail stores the caller's array itself rather than a copy, so later changes to that
     * array show here.
     */
    public byte[] thumbnail;
    public int type;
    public Date date;
    public long size;
    /**
     * lastAccess and modifiedTime are plain longs, unlike date, which is a java.util.Date; nothing
     * here converts between them.
     */
    public long lastAccess;
    public String hash;
    public long modifiedTime;
    public MessageType category;
    /**
     * Holds a reference to the ShareItem; getShare returns that same object, so changes made
     * through either reference show in both.
     */
    public ShareItem share;

    public long getLastAccess() {
        return lastAccess;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLastAccess(long lastAccess) {
        this.lastAccess = lastAccess;
    }

    public void setShare(ShareItem share) {
        this.share = share;
    }

    public void setCategory(MessageType category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public MessageType getCategory() {
        return category;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public ShareItem getShare() {
        return share;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public int getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }
}
