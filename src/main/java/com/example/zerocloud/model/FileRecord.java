/*
 * Serializable record pairing a user id, FileAttributes and a label, with several alias accessors
 * reaching the same three fields.
 */
package com.example.zerocloud.model;

import com.example.zerocloud.core.types.FileAttributes;

import java.io.Serializable;

public class FileRecord implements Serializable {
    public long userId;
    public FileAttributes base;
    public String label;

    /**
     * Stores the value in userId; the parameter name differs from the field.
     */
    public void setNumber(long id) {
        this.userId = id;
    }

    /**
     * getNumber and getUserId both read userId.
     */
    public long getNumber() {
        return this.userId;
    }

    public void setBase(FileAttributes base) {
        this.base = base;
    }

    public FileAttributes getBase() {
        return base;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * getRole, getType and getBase all return the same base field, and setRole writes it just as
     * setBase does.
     */
    public FileAttributes getRole() {
        return base;
    }

    public void setRole(FileAttributes role) {
        this.base = role;
    }

    public FileAttributes getType() {
        return base;
    }

    /**
     * Returns label, the same value as getLabel.
     */
    public String getName() {
        return label;
    }
}
