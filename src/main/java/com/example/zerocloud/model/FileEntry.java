/*
 * File node in a folder tree whose full path comes from its parent Folder chain and drives
 * equality and hashing; other fields hold ids, times, selection and paging state.
 */
package com.example.zerocloud.model;

import java.util.Date;
import java.util.List;

public class FileEntry {
    public String name;
    public Date modified;
    public Folder parent;
    public String extension;
    public long fileId;
    public String fullPath;
    public boolean selected = false;
    public List children;
    public long uploadTime;
    public long accessTime;
    String parentPath;
    String remotePath;
    int offset;
    int limit;
    boolean dirty = false;

    /**
     * Rebuilds and caches fullPath on every call as parent path, backslash, name; with no parent
     * or a null parent path the prefix is 根目录, e.g. parent "A\B" and name "x.txt" give
     * "A\B\x.txt".
     */
    public String getFullPath() {
        if (parent != null) {
            fullPath = (parent.getPath() == null ? "根目录" + "\\" + name : parent.getPath() + "\\" + name);
        } else {
            fullPath = "根目录"+ "\\" + name;
        }
        return fullPath;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setParentPath(String path) {
        parentPath = path;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRemotePath(String path) {
        remotePath = path;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public boolean equals(Object o) {
        // Since equals and hashCode rebuild the path, changing name or parent while the entry is a
        // HashSet member or HashMap key changes its hash.
        return o instanceof FileEntry ? this.getFullPath().equals(((FileEntry) o).getFullPath()) : false;
    }

    @Override
    public int hashCode() {
        return this.getFullPath().hashCode();
    }
}
