/*
 * Server folder header: id, size, date, and a keyed name block.
 */
package com.example.zerocloud.model;

import java.util.Date;

public class FolderRecord {
    public long fileId;
    public long size;
    public int nameKey;
    public Date modified;
    public byte[] nameBlock;
}
