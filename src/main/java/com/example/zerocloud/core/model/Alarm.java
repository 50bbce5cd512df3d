/*
 * Holds an alarm's on/off flag and time on top of the shared media record fields.
 */
package com.example.zerocloud.core.model;

public class Alarm extends MediaRecord {


    private boolean active;
    private long time;


    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
