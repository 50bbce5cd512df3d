/*
 * Tracks total and downloaded amounts for a record; both can be set here and are never read.
 */
package com.example.zerocloud.core.model;

public class Transfer extends MediaRecord{

    private long total;
    private long downloaded;

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
