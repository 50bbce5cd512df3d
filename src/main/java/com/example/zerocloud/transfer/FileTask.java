/*
 * Progress task holding a Folder, a FileEntry session and a length; the constructor sets name2 and
 * tag again to the values the base constructors already set.
 */
package com.example.zerocloud.transfer;

import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;

public class FileTask extends ProgressTask {

    public FileEntry session;
    public Folder fileMeta;
    public long length;

    public FileTask(String name, Folder fileMeta, Object tag) {
        super(name, tag);
        this.name2 = name;
        this.fileMeta = fileMeta;
        this.tag = tag;
    }
}
