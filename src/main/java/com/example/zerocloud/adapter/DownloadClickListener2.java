/*
 * Handles a tap on a share row's button. A status of 1 opens the local copy if it exists. Any
 * other status marks the item waiting (index 0), adds it to the group's queue in ChatCache for the
 * download loop, disables the button and starts the speed timer when none exists.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.media.FileOpener;

import java.io.File;
import java.util.List;

class DownloadClickListener2 implements View.OnClickListener{

    final int position;
	final ShareItemHolder holder;
	final GroupShareAdapter enclosing;
	
	DownloadClickListener2(GroupShareAdapter enclosing, int position, ShareItemHolder holder){
	    this.enclosing = enclosing;
		this.position = position;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		if(((ShareItem) enclosing.items.get(position)).getStatus() == 1){ // 已下载查看
			// The local copy is the download directory plus the item's hash, the same path
			// downloadFile moves finished files to.
			String localPath = enclosing.downloadDir + ((ShareItem) enclosing.items.get(position)).hash;
			File file = new File(localPath);
			if(file.exists())
				FileOpener.open(enclosing.context, file);
		}else {
			((ShareItem) enclosing.items.get(position)).index = 0;
			((List) ChatCache.groupLists.get(enclosing.groupId)).add(enclosing.items.get(position));
			holder.downloadButton.setEnabled(false);
			if(enclosing.speedTimer == null){
			    enclosing.startSpeedTimer();
			}
		}
	}
}
