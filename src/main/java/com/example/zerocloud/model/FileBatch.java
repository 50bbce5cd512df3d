/*
 * Serializable batch record with a name, timestamp, finished flag and a list of entries.
 */
package com.example.zerocloud.model;

import java.io.Serializable;
import java.util.List;

public class FileBatch implements Serializable {
    private long timestamp;
    private String name;
    private boolean finished;
    private List entries;

    public String getName() {
        return name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * entries is a raw List, so this unchecked return hands back whatever setEntries stored; an
     * element of another type fails with ClassCastException only when it is read as FuncRange.
     */
    public List<FuncRange> getEntries() {
        return entries;
    }

    public boolean isFinished() {
        return finished;
    }
}
