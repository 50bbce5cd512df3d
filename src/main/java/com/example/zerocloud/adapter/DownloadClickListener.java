/*
 * Starts a download for one row only when its item has an empty local path and is not yet marked
 * selected, and shows a notice otherwise. In both cases the expanded row collapses.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.media.ToastUtil;

// 下载按钮的监听
class DownloadClickListener implements View.OnClickListener {
	final FileListAdapter2 adapter;
	final int position;
	DownloadClickListener(FileListAdapter2 adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		adapter.notifyDataSetChanged();
		if("".equals(((FileItem) adapter.dataList.get(position)).getLocalPath())&&!((FileItem) adapter.dataList.get(position)).entry.selected){
			((FileItem) adapter.dataList.get(position)).entry.selected=true;
			adapter.download(position);
			adapter.notifyDataSetChanged();							
		}else{
			ToastUtil.show(adapter.context, "您已下载过该文件！");
		}
		adapter.currentIndex=-1;	
	}
	
}
