/*
 * Base record whose seven fields act as shared slots: many setters and getters below are aliases
 * that route different meanings into the same field, so the alias a caller picks decides which
 * slot changes. Subclasses often shadow timestamp, fileSize, kind or the payload setters with
 * their own fields. Because the aliases call the overridable methods, a write then lands in the
 * subclass copy and the base field stays untouched. Equality and hashing use only the inherited
 * id.
 */
package com.example.zerocloud.core.model;

import java.util.Date;

import com.example.zerocloud.core.type.MessageType;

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

    /**
     * Two MediaRecords with the same id are equal even across subclasses, for example an Album and
     * a Clip that both have id 5. A null or non-MediaRecord argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaRecord))
            return false;

        return (this.id == ((MediaRecord) o).getId());       //same id equals
    }

    public int getKind() {
        return kind;
    }

    /**
     * Hashes the id alone, which keeps it consistent with equals. Records whose id was never set
     * all hold 0, so they hash alike and compare equal.
     */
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

    /*
     * The event prefix (MessageListPacket), the stored row (ChatSession.handleEvent, FileRecord) and
     * the inbox screens name the same fields differently: id = message id (first RS), timestamp =
     * acting user's id (second RS), title = that user's nickname, fileSize = group id, author =
     * group name, kind = plain content length, data = content, version = the need-deal flag.
     * A SystemInfo's first RS is its sender (Album.setSender: the acting user's place) and its
     * targetId (the notice a receipt names) is its message id and takes the group id's place.
     */
    public void setSender(long sender) {
        setId(sender);
    }

    public void setRecipient(long recipient) {
        setTimestamp(recipient);
    }

    /**
     * Writes one value into two slots: after setTargetId(12), getId and getMessageId return 12,
     * and so do getTargetId and getGroupId.
     */
    public void setTargetId(long targetId) {
        setId(targetId);
        setFileSize(targetId);
    }

    public void setNickname(String nickname) {
        setTitle(nickname);
    }

    public void setName(String name) {
        setTitle(name);
    }

    public void setGroupId(long groupId) {
        setFileSize(groupId);
    }

    public void setSize(long size) {
        setFileSize(size);
    }

    public void setGroupName(String groupName) {
        setAuthor(groupName);
    }

    public void setPath(String path) {
        setAuthor(path);
    }

    public void setCode(int code) {
        setKind(code);
    }

    public void setRevision(int revision) {
        setKind(revision);
    }

    public void setPayload(byte[] payload) {
        setData(payload);
    }

    public void setContent(byte[] content) {
        setData(content);
    }

    public void setUpdatedAt(Date updatedAt) {
        setDate(updatedAt);
    }

    /**
     * Overwrites the id, so calling it after setSender or setTargetId replaces the message id that
     * equals and hashCode use.
     */
    public void setModifiedTime(long modifiedTime) {
        setId(modifiedTime);
    }

    public void setStatus(int status) {
        setVersion(status);
    }

    public void setNeedDeal(int needDeal) {
        setVersion(needDeal);
    }

    public MessageType getType() {
        return getOwner();
    }

    public MessageType getMessageType() {
        return getOwner();
    }

    public MessageType getMessageKind() {
        return getOwner();
    }

    /**
     * Returns the Date last stored by setDate or setUpdatedAt.
     */
    public Date getDuration() {
        return getDate();
    }

    public long getLastAccess() {
        return getId();
    }

    public long getMessageId() {
        return getId();
    }

    /**
     * Calls the overridable getTimestamp. For subclasses that shadow the timestamp, this method
     * and getSenderId, getApplicantId and getFromUrl built on it return the subclass field;
     * VideoFrame overrides this method itself.
     */
    public long getCategory() {
        return getTimestamp();
    }

    public long getSenderId() {
        return getCategory();
    }

    public long getApplicantId() {
        return getCategory();
    }

    public long getFromUrl() {
        return getCategory();
    }

    /**
     * Uses the same slot as getGroupId; both return whatever setFileSize, setSize, setGroupId or
     * setTargetId wrote last.
     */
    public long getTargetId() {
        return getFileSize();
    }

    public String getComment() {
        return getTitle();
    }

    public String getFromName() {
        return getTitle();
    }

    public String getName() {
        return getTitle();
    }

    public long getGroupId() {
        return getFileSize();
    }

    public String getGroupName() {
        return getAuthor();
    }

    public int getContentLength() {
        return getKind();
    }

    public byte[] getContent() {
        return getData();
    }
}
