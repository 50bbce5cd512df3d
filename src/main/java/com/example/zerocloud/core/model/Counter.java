/*
 * Adds a count value, write-only here, to the shared media record fields.
 */
package com.example.zerocloud.core.model;

public class Counter extends MediaRecord {

    private long count;

    public void setCount(long count) {
        this.count = count;
    }
}
