/*
 * Media record whose name reads back the value stored through setGroupName.
 */
package com.example.zerocloud.core.model;

public class Highlight extends MediaRecord {

    /**
     * The new group name, which the event carries as its group name.
     */
    @Override
    public String getName() {
        return getGroupName();
    }
}
