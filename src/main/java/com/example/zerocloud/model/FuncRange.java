/*
 * Serializable value holding a fixed start and end, plus a selection flag that starts false and
 * may change later.
 */
package com.example.zerocloud.model;

import java.io.Serializable;

/**
 * An inclusive range of notification numbers, start to end.
 */
public class FuncRange implements Serializable {
    private long start;
    private long end;
    private boolean selected;

    public FuncRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getBegin() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * How many numbers the range holds, both ends included.
     */
    public long getLength() {
        // For example, start 5 and end 9 give 5, start equal to end gives 1, and end below start
        // gives zero or less.
        return end - start + 1;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
