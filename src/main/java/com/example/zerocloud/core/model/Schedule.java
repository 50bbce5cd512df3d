/*
 * Adds start and end times plus a repeating flag; all three can be set here but have no getters.
 */
package com.example.zerocloud.core.model;

public class Schedule extends MediaRecord {


    private long startTime;
    private long endTime;
    private boolean repeating;

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
