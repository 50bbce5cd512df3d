/*
 * Progress task holding a ShareItem, an offset and a size; only size comes from the constructor.
 */
package com.example.zerocloud.transfer;

import com.example.zerocloud.model.ShareItem;

public class OffsetTask extends ProgressTask {

    public ShareItem sessionInfo;
    public long offset;
    public long size;

    public OffsetTask(String name, long size, Object tag) {
        super(name, tag);
        this.size = size;
    }
}
