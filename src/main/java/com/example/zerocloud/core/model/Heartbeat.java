/*
 * Shadows the base timestamp with its own field, so aliases such as setRecipient and getSenderId
 * use this copy.
 */
package com.example.zerocloud.core.model;

public class Heartbeat extends MediaRecord {

    private long timestamp;

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
