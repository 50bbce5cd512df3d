/*
 * Private transfer progress record: offset and total, chunk count, retry count, checksum and
 * signature bytes, and an update date, each behind a plain getter and setter.
 */
package com.example.zerocloud.model;

import java.util.Date;

public class TransferState {

    private Date updatedDate;
    private byte[] checksum, signature;
    /**
     * offset and total are stored independently; nothing here keeps offset within total.
     */
    private long offset, total;
    private int retries, chunkCount;

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * The checksum and signature arrays are kept as the caller's references, not copies.
     */
    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    public long getOffset() {
        return offset;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public long getTotal() {
        return total;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public int getRetries() {
        return retries;
    }

    public byte[] getSignature() {
        return signature;
    }
}
