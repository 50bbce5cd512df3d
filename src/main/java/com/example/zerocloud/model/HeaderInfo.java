/*
 * Header bytes with sequence number, date, parent id, size and flags.
 */
package com.example.zerocloud.model;

import java.util.Date;

public class HeaderInfo {
    public byte[] header;
    public long sequence;
    public Date modified;
    public long parentId;
    public long size;
    public int flags;
}
