/*
 * Progress task bound to a FileEntry session; name2 and tag are set again after the base
 * constructors.
 */
package com.example.zerocloud.transfer;

import com.example.zerocloud.model.FileEntry;

public class UploadTask extends ProgressTask {

    public FileEntry session;

    public UploadTask(FileEntry session, String name, Object tag) {
        super(name, tag);
        this.name2 = name;
        this.session = session;
        this.tag = tag;
    }
}
