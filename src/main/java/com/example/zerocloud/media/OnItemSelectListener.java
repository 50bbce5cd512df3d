/*
 * Receives the FileItem whose ItemStrip view was clicked.
 */
package com.example.zerocloud.media;

import com.example.zerocloud.bean.FileItem;

public interface OnItemSelectListener {

	public void onSelected(FileItem item);
}
