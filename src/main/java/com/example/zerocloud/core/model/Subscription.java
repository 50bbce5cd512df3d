/*
 * Adds an enabled flag and an expiry value to the shared media record fields.
 */
package com.example.zerocloud.core.model;

public class Subscription extends MediaRecord {

    private boolean enabled;
    private long expiry;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }
}
