/*
 * Attaches a FileAttributes cursor to a media record; the cursor has only a setter.
 */
package com.example.zerocloud.core.model;

import com.example.zerocloud.core.types.FileAttributes;

public class Header extends MediaRecord {

    private FileAttributes cursor;

    public void setCursor(FileAttributes cursor) {
        this.cursor = cursor;
    }
}
