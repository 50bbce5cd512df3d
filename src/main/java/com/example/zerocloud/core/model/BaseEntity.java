/*
 * Serializable root for stored records, holding the id, date and message-type owner that every
 * subclass shares.
 */
package com.example.zerocloud.core.model;

import java.io.Serializable;
import java.util.Date;

import com.example.zerocloud.core.type.MessageType;

public class BaseEntity implements Serializable {

    /**
     * Package-private so that MediaRecord's equals and hashCode can read the id directly.
     */
    long id;
    Date date;
    MessageType owner;

    public void setOwner(MessageType owner) {
        this.owner = owner;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public MessageType getOwner() {
        return owner;
    }
}
