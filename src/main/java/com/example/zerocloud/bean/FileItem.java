/*
 * A cloud-list row wrapping either a file entry or a folder, both identified by fileId, plus
 * selection and local-copy state. Its equals lets a list of FileInfo records be searched with a
 * FileItem.
 */
package com.example.zerocloud.bean;

import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;

import java.util.Date;

/**
 * 云盘列表中的一项：包装一个文件（entry）或一个文件夹（folder）。
 */
public class FileItem {
	public String name;
	public long fileId;
	public Date modified;
	public Folder folder;
	public FileEntry entry;
	// 是否为文件（false 为文件夹）
	public boolean isFile;
	// 是否被勾选
	public boolean selected;
	// 本地已下载副本的路径，"" 表示本地没有
	String localPath = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	/**
	 * 文件夹的 id 同样记在 fileId 中。
	 */
	public void setFolderId(long folderId) {
		this.fileId = folderId;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public Date getModifiedTime() {
		return modified;
	}

	/**
	 * Returns the same Date as getModifiedTime.
	 */
	public Date getTime() {
		return modified;
	}

	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	public void setEntry(FileEntry entry) {
		this.entry = entry;
	}

	public boolean isFile() {
		return isFile;
	}

	public void setFile(boolean isFile) {
		this.isFile = isFile;
	}

	public boolean isChecked() {
		return selected;
	}

	public void setChecked(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Writes the same flag as setChecked.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * 与数据库中缓存的本地文件（FileInfo）按文件 id 匹配，用于找到已下载的副本。
	 */
	@Override
	public boolean equals(Object o) {
		// A list's indexOf(item) calls item.equals on each element, so a FileInfo with id 42
		// matches an item whose fileId is 42. Any other object falls back to identity.
		if (o instanceof FileInfo)
			return ((FileInfo) o).id == fileId;
		return super.equals(o);
	}
}
