package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.bean.ImageItem;
import com.example.zerocloud.media.ToastUtil;

import java.util.ArrayList;

/**
 * Collects the paths of the selected image items and hands them to the chat screen for upload,
 * then closes this screen.
 */
class UploadSelectedClickListener implements View.OnClickListener {
	final GroupUploadImageShow activity;

	UploadSelectedClickListener(GroupUploadImageShow activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// The list is rebuilt on every click, so paths from an earlier click never carry over.
		GroupUploadImageShow.selectedImages = new ArrayList();
		for (int i = 0; i < this.activity.items.size(); i++)
			if (((ImageItem) this.activity.items.get(i)).isSelected()) {
				GroupUploadImageShow.selectedImages
						.add(((ImageItem) this.activity.items.get(i)).getPath());
			}
		// With nothing selected the screen stays open and only a prompt is shown.
		if (GroupUploadImageShow.selectedImages.size() == 0) {
			ToastUtil.show(this.activity, "请先选择文件！");
		} else {
			ToastUtil.show(this.activity, "开始上传");
			// ChatActivity.instance2 is a static reference and must already be set when this runs.
			ChatActivity.instance2.addUploadFiles(GroupUploadImageShow.selectedImages);
			this.activity.finish();
		}
	}
}
