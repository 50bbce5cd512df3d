/*
 * State of one personal-cloud upload. The source path and target folder are fixed at construction,
 * while progress, its texts, status and the active flag change only through their setters.
 */
package com.example.zerocloud.bean;

import com.example.zerocloud.model.Folder;

/**
 * 上传队列中的一项：本地文件路径、目标云盘文件夹和上传进度。
 */
public class UploadItem {
	String path;
	Folder folder;
	/**
	 * Until set, progress is 0 and both texts are null.
	 */
	int progress;
	String progressText;
	String speedText;
	int status;
	boolean active;

	public UploadItem(String path, Folder folder) {
		this.path = path;
		this.folder = folder;
	}

	public String getPath() {
		return path;
	}

	public Folder getFolder() {
		return folder;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getProgressText() {
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public String getSpeedText() {
		return speedText;
	}

	public void setSpeedText(String speedText) {
		this.speedText = speedText;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
