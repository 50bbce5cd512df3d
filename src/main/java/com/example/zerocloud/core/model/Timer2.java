/*
 * Adds an elapsed value, settable only, to the shared media record fields.
 */
package com.example.zerocloud.core.model;

public class Timer2 extends MediaRecord {

    private long elapsed;

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }
}
