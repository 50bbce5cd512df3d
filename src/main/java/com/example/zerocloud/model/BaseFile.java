/*
 * Server file entry record; equality and hash use only fileId, ignoring name, owner and dates.
 */
package com.example.zerocloud.model;

import java.util.Date;

public class BaseFile {
    public long fileId;
    public UserInfo owner;
    public Date createdDate;
    public String description = "";
    public String fileName = "";
    public long parentId;

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseFile ? ((BaseFile) o).fileId == this.fileId : false;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of fileId, so equal ids always give equal hashes.
        return (int) this.fileId;
    }
}
