/*
 * Folder node in a tree that fetches its children from the server and builds Folder and FileEntry
 * objects from the returned headers. loadSubFolders and loadFiles send a listing request keyed by
 * fileId through cipher.getServer() and, on SUCCESS, swap in new lists whose items point back here
 * as parent. Name and info blocks pass through cipher.encryptWithLength with their keys before
 * being read as UTF-8 text or binary fields. Paths, and with them equality and hashing, are
 * rebuilt from the parent chain on each call.
 */
package com.example.zerocloud.model;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.message.FileListing;
import com.example.zerocloud.message.FolderListing;
import com.example.zerocloud.transfer.ChatSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Folder {
    public String name;
    public List subFolders;
    public Folder parent;
    public List files;
    public Date modified;
    /**
     * Instances built with the no-argument constructor use UILApplication.accountManager; the
     * other constructor replaces it.
     */
    ChatSession cipher = UILApplication.accountManager;
    public long fileId;
    public String path;

    public Folder() {
        subFolders = new ArrayList<Folder>();
        files = new ArrayList<FileEntry>();
    }

    /**
     * Unlike the default constructor, this leaves subFolders and files null; addFile, addFolder
     * and the remove methods check for that.
     */
    public Folder(ChatSession cipher) {
        this.cipher = cipher;
    }

    /**
     * Decoded info layout: 8-byte upload time, 4-byte access time, one unsigned length byte L, L
     * bytes of UTF-8 extension, an 8-byte component count, then that many id and size pairs; with
     * L=3 the count sits at offset 16 and the first pair at 24 and 32.
     */
    public FileEntry parseFile(FileHeader header) {
        FileEntry entry = new FileEntry();
        try {
            byte[] nameValue = cipher.encryptWithLength(header.nameBlock, header.nameKey);
            String name = new String(nameValue, 0, nameValue.length, "UTF-8");
            byte[] chunkValue = cipher.encryptWithLength(header.infoBlock, header.infoKey);
            long second = ByteCodec.readLong(chunkValue, 0);
            long third = ByteCodec.readInt(chunkValue, 8);
            // Masking with 0xFF reads the length as 0 to 255 instead of a negative byte value.
            int fileAttrLength = chunkValue[12] & 0xFF;
            String fileAttrValue = new String(chunkValue, 13, fileAttrLength, "UTF-8");
            int pos = 13 + fileAttrLength;
            long count = ByteCodec.readLong(chunkValue, pos);
            pos += 8;
            List components = new ArrayList<SizedFile>();
            entry.modified = header.modified;
            entry.parent = this;
            entry.fileId = header.fileId;
            entry.name = name.trim();
            entry.uploadTime = second;
            entry.accessTime = (int) third;
            entry.extension = fileAttrValue;
            entry.parent = this;
            entry.children = components;
            // each component is a pair of 8-byte values: server entry id, then size
            for (int i = 0; i < count; i++) {
                long id = ByteCodec.readLong(chunkValue, pos);
                pos += 8;
                long size = ByteCodec.readLong(chunkValue, pos);
                pos += 8;
                // A null lookup makes the SizedFile constructor throw; the catch below then
                // returns the entry holding only the components read so far.
                BaseFile bf = cipher.findServerEntry(id);
                SizedFile file = new SizedFile(bf, size);
                components.add(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    public String getPath() {
        if (parent != null) {
            // Each call walks up to the root, so the result reflects the current names and
            // parents; e.g. root "A" with child "B" gives "A\B".
            path = parent.getPath() + "\\" + name;
        } else {
            path = name;
        }
        return path;
    }

    public void removeFile(FileEntry file) {
        if (files != null && files.size() > 0)
            files.remove(file);
    }

    public void removeFolder(Folder folder) {
        if (subFolders != null && subFolders.size() > 0)
            subFolders.remove(folder);
    }

    public ResultCode loadSubFolders() {
        FolderListing query = new FolderListing();
        query.setName("WP");
        query.setTimestamp(fileId);
        // Stays ERROR when the server call throws, so the lists below are rebuilt only after a
        // real SUCCESS.
        ResultCode result = ResultCode.ERROR;
        try {
            result = cipher.getServer().getFolderInfoList(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (result == ResultCode.SUCCESS) {

                FolderRecord[] files = query.getFolders();
                byte[] nameValue;
                List components = new ArrayList<Folder>();
                for (int i = 0; i < files.length; i++) {
                    FolderRecord fh = files[i];
                    nameValue = cipher.encryptWithLength(fh.nameBlock, fh.nameKey);
                    String name = new String(nameValue, 0, nameValue.length, "UTF-8");
                    Folder folder = new Folder();
                    folder.modified = fh.modified;
                    folder.fileId = files[i].fileId;
                    folder.name = name.trim();
                    folder.parent = this;
                    components.add(folder);
                }
                // The old list object is replaced, not cleared, so references held elsewhere keep
                // the previous children.
                subFolders = components;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void addFile(FileEntry entry) {
        if (files != null)
            files.add(entry);
        else {
            files = new ArrayList<FileEntry>();
            files.add(entry);
        }
    }

    public void addFolder(Folder folder) {
        if (subFolders != null)
            subFolders.add(folder);
        else {
            subFolders = new ArrayList<Folder>();
            subFolders.add(folder);
        }
    }

    public ResultCode loadFiles() {
        FileListing fileHeading = new FileListing();
        fileHeading.setTimestamp(fileId);
        fileHeading.setName("WP");
        fileHeading.setFlag(false);
        ResultCode result = ResultCode.ERROR;
        try {
            result = cipher.getServer().getFileInfoList(fileHeading);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileHeader[] files = fileHeading.getFiles();
        try {
            if (result == ResultCode.SUCCESS) {

                List components = new ArrayList<FileEntry>();
                for (int i = 0; i < files.length; i++) {
                    components.add(parseFile(files[i]));
                }
                this.files = components;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two folders with the same path compare equal even when their fileIds differ.
        return o instanceof Folder ? this.getPath().equals(((Folder) o).getPath()) : false;
    }

    @Override
    public int hashCode() {
        return this.getPath().hashCode();
    }
}
