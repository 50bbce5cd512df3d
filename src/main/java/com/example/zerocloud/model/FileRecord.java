package com.example.zerocloud.model;

import com.example.zerocloud.core.types.FileAttributes;

import java.io.Serializable;

/**
 * Serializable record pairing a numeric id with a FileAttributes base and a free-text label.
 */
public class FileRecord implements Serializable {
    public long number;
    public FileAttributes base;
    public String label;

    /**
     * Stores the value in number; the parameter name differs from the field.
     */
    public void setNumber(long id) {
        this.number = id;
    }

    public long getNumber() {
        return this.number;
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
}
