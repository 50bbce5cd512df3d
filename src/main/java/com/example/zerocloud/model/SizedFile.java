/*
 * BaseFile copy with an added size, taken from an existing BaseFile.
 */
package com.example.zerocloud.model;

public class SizedFile extends BaseFile {
    public long size;

    public SizedFile(BaseFile file, long size) {
        // Null fileName and description become empty strings; the other fields are copied across
        // unchanged.
        fileName = file.fileName == null ? "" : file.fileName;
        createdDate = file.createdDate;
        this.size = size;
        parentId = file.parentId;
        description = file.description == null ? "" : file.description;
        fileId = file.fileId;
        owner = file.owner;
    }
}
