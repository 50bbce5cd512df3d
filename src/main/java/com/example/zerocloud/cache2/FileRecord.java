/*
 * Holds one record's metadata and byte content as plain fields, filled through one of three
 * constructors and read back through getters. Only some fields have setters: title, flags, extra,
 * extraLength and offset are set only by constructors, and status is set by none, so it stays at
 * its default of 0. The arrays and the Date are stored and returned by reference, so the caller
 * and the record share them.
 */
package com.example.zerocloud.cache2;

import com.example.zerocloud.core.type.MessageType;

import java.util.Date;

public class FileRecord {
    private int status;
    private int flags;
    private int count;
    private String path;
    private String name;
    private String title;
    private long size;
    private long offset;
    /**
     * Stored as given; nothing here checks it against the actual length of extra.
     */
    private int extraLength;
    private long id;
    private long timestamp;
    private long modifiedTime;
    private byte[] content;
    private byte[] extra;
    private Date updatedAt;
    private MessageType owner;
    private int revision;

    /**
     * Leaves every field at its Java default: 0 for the numbers and null for the strings, arrays,
     * Date and owner.
     */
    public FileRecord() {

    }

    /**
     * Sets the common fields; title, extra, extraLength, offset and flags keep their defaults.
     */
    public FileRecord(long id, String name, String path, long size, MessageType owner, Date updatedAt, byte[] content, int revision, long modifiedTime, long timestamp, int count) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.owner = owner;
        this.updatedAt = updatedAt;
        this.content = content;
        this.revision = revision;
        this.modifiedTime = modifiedTime;
        this.timestamp = timestamp;
        this.count = count;
    }

    /**
     * Makes the same assignments as the previous constructor, plus title, which only this
     * constructor sets.
     */
    public FileRecord(String title, long id, String name, String path, long size, MessageType owner, Date updatedAt, byte[] content, int revision, long modifiedTime, long timestamp, int count) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.owner = owner;
        this.updatedAt = updatedAt;
        this.content = content;
        this.revision = revision;
        this.modifiedTime = modifiedTime;
        this.timestamp = timestamp;
        this.count = count;
        this.title=title;
    }
    
    /**
     * Adds extra, extraLength, offset and flags to the common fields but leaves title null.
     */
    public FileRecord(long id, String name, String path, long size, MessageType owner, Date updatedAt, byte[] content, int revision, byte[] extra, int extraLength, long offset, long modifiedTime, long timestamp, int flags, int count) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.owner = owner;
        this.updatedAt = updatedAt;
        this.content = content;
        this.revision = revision;
        this.extra = extra;
        this.extraLength = extraLength;
        this.offset = offset;
        this.modifiedTime = modifiedTime;
        this.timestamp = timestamp;
        this.flags = flags;
        this.count = count;
    }

    public long getId() {
        return id;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwner(MessageType owner) {
        this.owner = owner;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Keeps the array itself, so later writes through the caller's reference show up in
     * getContent.
     */
    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }
    
    public void setModifiedTime(long modifiedTime){
    	this.modifiedTime = modifiedTime;
    }

    public long getSize() {
        return size;
    }
    
    public void setTimestamp(long timestamp){
    	this.timestamp = timestamp;
    }

    public MessageType getOwner() {
        return owner;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public byte[] getContent() {
        return content;
    }

    public int getRevision() {
        return revision;
    }
    
    /**
     * Returns the stored array itself, so writing into it changes this record.
     */
    public byte[] getExtra(){
    	return extra;
    }
    
    public int getExtraLength(){
    	return extraLength;
    }
    
    public long getOffset(){
    	return offset;
    }
    
    public long getModifiedTime(){
    	return modifiedTime;
    }
    
    public int getStatus(){
    	return status;
    }
    
    public int getFlags(){
    	return flags;
    }
    
    public long getTimestamp(){
    	return timestamp;
    }
    
    public int getCount(){
    	return count;
    }

    /**
     * Null for any record built by a constructor other than the one that takes a title.
     */
    public String getTitle() {
        return title;
    }
}
