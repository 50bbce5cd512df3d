/*
 * Callback for a click on a breadcrumb button, receiving the FileItem that button was tagged with.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.bean.FileItem;

public interface PathSelectListener {
	public abstract void onPathSelected(FileItem fileitem);
}
