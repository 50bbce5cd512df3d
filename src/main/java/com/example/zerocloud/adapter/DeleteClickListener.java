/*
 * Handles the delete button of a finished-file row: it closes the open delete bar, removes the
 * file from disk and from the adapter's list, reloads the file fragment's local data, shows a
 * toast and redraws.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.bean.SelectableFile;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.media.ToastUtil;

import java.io.File;

class DeleteClickListener implements View.OnClickListener {

		final CompleteFileAdapter adapter; // 完成列表适配器
		final int position;	// 选择项下标
		final SelectableFile file;	// 要删除的文件

        DeleteClickListener(CompleteFileAdapter adapter, int position, SelectableFile file) {
            this.adapter = adapter;
            this.position = position;
            this.file = file;
        }

        @Override
        public void onClick(View v) {
        	// Cleared first so the redraw at the end shows no open bar, since positions shift
        	// after the removal.
        	adapter.selectedPosition = -1;
        	deleteFile(position);
        }
        
        /**
         * 删除完成列表文件
         */
        private void deleteFile(int position){
        	 File deleteFile = new File(file.getFile().getPath());
         	if(deleteFile.exists()){
         		deleteFile.delete();
         		// The list entry is dropped only when the file still existed, and removal matches
         		// the SelectableFile by equality, not by position.
         		adapter.files.remove(file);
         	}
         	Fragment_list.instance.loadCachedFiles();//加载本地的文件数据
         	Fragment_list.instance.rebuildFileList();//组装文件列表
         	ToastUtil.show(adapter.context,"删除成功");
         	adapter.notifyDataSetChanged();
        }
    }
