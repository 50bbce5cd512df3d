/*
 * Share or transfer entry keyed by hash and index, carrying byte counts, times, token, URL, title,
 * expiry, priority, status, retries and pause or cancel flags.
 */
package com.example.zerocloud.model;

import java.util.Date;
import java.util.List;

public class ShareItem {
    public String hash;
    public long length, offset, endTime, totalBytes, startTime;
    public List items;
    public String token;
    public String url;
    public String title;
    public Date expireDate;
    public int priority, status, retryCount;
    public String signature;
    /**
     * index starts at -1, and paused and cancelled start false.
     */
    public int index = -1;
    public boolean paused = false, cancelled = false;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        // Needs a non-null hash, or a NullPointerException follows; items with equal hash but
        // different index are unequal yet share a hash code, which still keeps the equals and
        // hashCode contract.
        return o instanceof ShareItem ? this.hash.equals(((ShareItem) o).hash) && this.index == ((ShareItem) o).index : false;
    }


    @Override
    public int hashCode() {
        return this.hash.hashCode();
    }
}
