/*
 * Server file header: id, size, date, and keyed name and info blocks read by Folder.parseFile.
 */
package com.example.zerocloud.model;

import java.util.Date;

public class FileHeader {
    public long fileId;
    public long size;
    public int nameKey;
    public int infoKey;
    public Date modified;
    public byte[] infoBlock;
    public byte[] nameBlock;
}
