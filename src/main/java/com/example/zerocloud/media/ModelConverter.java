/*
 * Converts FileEntry and Folder models into FileItem list items and back. wrapChat marks an item
 * as a file that holds its entry, wrapGroup marks it as a folder that holds the Folder, and the
 * unwrap methods read those fields back.
 */
package com.example.zerocloud.media;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;

/**
 * FileItem 与模型之间的转换
 */
public class ModelConverter {

    /**
     * 包装聊天
     */
    public static FileItem wrapChat(FileEntry entry) {
        FileItem cf = new FileItem();
        cf.setName(entry.name);
        cf.setFileId(entry.fileId);
        cf.setEntry(entry);
        cf.setFile(true);
        cf.setModified(entry.modified);
        return cf;
    }

    /**
     * 包装群
     */
    public static FileItem wrapGroup(Folder group) {
        FileItem cf = new FileItem();
        cf.setModified(group.modified);
        cf.setFolderId(group.fileId);
        cf.setName(group.name);
        cf.setFolder(group);
        cf.setEntry(new FileEntry());
        cf.setFile(false);
        return cf;
    }

    /**
     * 取出 群
     */
    public static Folder unwrapGroup(FileItem cf) {
        // Reads the field directly; items built by wrapChat never had a folder set here.
        return cf.folder;
    }

    /**
     * 取出 聊天
     */
    public static FileEntry unwrapChat(FileItem cf) {
        // Returns a blank entry for items built by wrapGroup.
        return cf.entry;
    }

}
