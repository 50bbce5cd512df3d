/*
 * Adds a sequence number and checksum bytes. getContent is overridden to return the checksum, so
 * it ignores data stored by setContent or setPayload.
 */
package com.example.zerocloud.core.model;

public class Packet extends MediaRecord {

    private long sequence;
    private byte [] checksum;

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    @Override
    public byte[] getContent() {
        return checksum;
    }
}
