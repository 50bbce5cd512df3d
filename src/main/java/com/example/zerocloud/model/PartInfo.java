/*
 * Byte range part: length, start and end offsets, date, data, index.
 */
package com.example.zerocloud.model;

import java.util.Date;

public class PartInfo {
    public long length;
    public long start;
    public long end;
    public Date date;
    public byte[] data;
    public int index;
}
