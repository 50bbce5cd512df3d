/*
 * Collects the selected grid images as UploadItems aimed at ChoicePathActivity.selectedPath. With
 * nothing selected it only shows a toast. Otherwise it switches the main screen to page 2, hands
 * the items to the transfer fragment and closes the picker.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.bean.ImageItem;
import com.example.zerocloud.bean.UploadItem;
import com.example.zerocloud.fragment.Fragment_translate;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.media.ToastUtil;

import java.util.ArrayList;

class UploadClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        // The list is rebuilt on every click, so items from an earlier click are not sent twice.
        activity.selectedPaths = new ArrayList<UploadItem>();
        for (int i = 0; i < activity.imageItems.size(); i++)
        {
            if (((ImageItem) activity.imageItems.get(i)).isSelected())
            {
                UploadItem item = new UploadItem(((ImageItem) activity.imageItems.get(i)).getPath(), ChoicePathActivity.selectedPath);
                activity.selectedPaths.add(item);
            }
        }
        
        if (activity.selectedPaths.size() == 0)
        {
            ToastUtil.showToast(activity, "请先选择文件！");
        }
        else
        {
            ToastUtil.showToast(activity, "开始上传");
            MainActivity.selectPage(2);
            // Both calls go through the static Fragment_translate.instance, so that fragment must
            // already exist; the list is refreshed before the new tasks are added.
            Fragment_translate.instance.refreshUploadList();
            Fragment_translate.instance.addUploadTasks(activity.selectedPaths);
            activity.finish();
        }
    }
    UploadClickListener(ShowImageActivity activity)
    {
        this.activity = activity;
    }
    final ShowImageActivity activity;
}
