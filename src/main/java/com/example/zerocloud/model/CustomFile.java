/*
 * CloudItem subclass adding a storage type and a starred flag.
 */
package com.example.zerocloud.model;

import com.example.zerocloud.core.type.StorageType;

import java.io.Serializable;

public class CustomFile extends CloudItem implements Serializable {
    /**
     * New instances start with StorageType.mCustom until setStorageType replaces it; starred
     * starts false.
     */
    public StorageType storageType = StorageType.mCustom;
    public boolean starred;

    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isStarred() {
        return starred;
    }

    public StorageType getStorageType() {
        return storageType;
    }
}
