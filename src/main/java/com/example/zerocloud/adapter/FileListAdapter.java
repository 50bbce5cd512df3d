/*
 * Binds a list of FileItem entries to rows showing an icon, the name, a checkbox, the modified
 * time and, for files, a size text. Each row's checkbox writes its state back into the item
 * through a FileCheckListener, and selectAll/deselectAll set every item's flag and then ask the
 * owning Fragment_list to refresh. File icons come from a drawable named after the extension,
 * replaced by a thumbnail when the fragment's cachedFiles holds a local copy of an image.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.FileInfo;
import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {// 管理fragmentList的adapter

    private Context context;
    private Fragment_list fragment = null;
    /**
     * Holds the caller's list itself, so checked flags set here are seen by whoever shares it,
     * such as FileBatchMenu.
     */
    List files = new ArrayList();
    ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    String[] fileTypes = UILApplication.fileExtensions;
    /**
     * Lowercase extensions that get a thumbnail instead of an icon when a local copy is cached.
     */
    List imageExtensions = new ArrayList();

    /**
     * Leaves context and fragment null; getView and selectAll need the three-argument constructor.
     */
    public FileListAdapter() {
    }

    @SuppressLint("UseSparseArrays")
    public FileListAdapter(Context context, List files, Fragment_list fg) {
        this.context = context;
        this.files = files;
        this.fragment = fg;
        initImageExtensions();
    }

    private void initImageExtensions() {
        imageExtensions.add("jpeg");
        imageExtensions.add("jpg");
        imageExtensions.add("png");
        imageExtensions.add("gif");
        imageExtensions.add("bmp");
    }

    public void selectAll() { // 在file_list页面实现全选
        for (int i = 0; i < files.size(); i++) {
            ((FileItem) files.get(i)).setChecked(true);
        }
        // The refresh is requested from the fragment rather than through this adapter's
        // notifyDataSetChanged.
        this.fragment.notifySortedAdapterChanged();
    }

    public void deselectAll() { // 在file_list页面实现全不选
        for (int i = 0; i < files.size(); i++) {
            ((FileItem) files.get(i)).setChecked(false);
        }
        this.fragment.notifySortedAdapterChanged();
    }

    public int getCount() {
        return files.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FileItemHolder2 fileItemHolder;// 配合所有型的Item获取View对象，并保存在tag中
        if (convertView == null) {
            fileItemHolder = new FileItemHolder2(this);
            convertView = View.inflate(context, R.layout.item, null);
            fileItemHolder.icon = (ImageView) convertView
                    .findViewById(R.id.ckmore_item_iv);
            fileItemHolder.nameText = (TextView) convertView
                    .findViewById(R.id.ckmore_item_tv);
            fileItemHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.ckmore_item_check);
            // 时间和大小
            fileItemHolder.timeText = (TextView) convertView
                    .findViewById(R.id.ckmore_item_time);
            fileItemHolder.sizeText = (TextView) convertView
                    .findViewById(R.id.ckmore_item_size);

            // The holder kept in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(fileItemHolder);
        } else {
            fileItemHolder = (FileItemHolder2) convertView.getTag();
        }
        // The listener is replaced before setChecked: on a recycled row the old listener still
        // targets the previous position, and setChecked would otherwise write this row's state
        // into that other item.
        fileItemHolder.checkBox
                .setOnCheckedChangeListener(new FileCheckListener(this, position));
        fileItemHolder.nameText.setText((((FileItem) files.get(position))
                .getName()));
        fileItemHolder.checkBox.setChecked(((FileItem) files.get(position))
                .isChecked());
        FileItem fileItem = (FileItem) (files.get(position));
        // Folders get the folder icon and an empty size text, so a recycled file row doesn't keep
        // its old size.
        if (!fileItem.isFile())// 文件夹
        {
            fileItemHolder.icon.setImageResource(R.drawable.folder);
            fileItemHolder.timeText.setText(DateFormatter.formatDateTime(fileItem
                    .getModifiedTime()));
            fileItemHolder.sizeText.setText("");
        } else {
            fileItemHolder.icon.setImageResource(R.drawable.file_default);
            fileItemHolder.timeText.setText(DateFormatter.formatDateTime(fileItem
                    .getModifiedTime()));
            fileItemHolder.sizeText.setText(ByteFormatter.formatSize(fileItem
                    .entry.uploadTime));

            /**
             * 文件图标设置部分
             */
            // 文件名最后进行处理，转小写
            String name = (fileItem.getName());
            // The extension is whatever follows the last dot, lowercased: "Photo.JPG" gives "jpg"
            // and looks up drawable file_jpg; a name without a dot keeps file_default.
            int dotPos = name.lastIndexOf(".");
            if (dotPos != -1) {
                String lastName = name.substring(dotPos + 1).toLowerCase();
                try {
                    int resId = context.getResources().getIdentifier(
                            "file_" + lastName, "drawable", context.getPackageName());
                    // getIdentifier returns 0 when no such drawable exists, so the default icon
                    // stays.
                    if (0 < resId) {
                        fileItemHolder.icon.setImageResource(resId);
                    }
                    // Linear scan on every bind: a cached entry equal to this item supplies its
                    // local path, and image types get a thumbnail requested at 114 by 114.
                    for (int i = 0; i < fragment.cachedFiles.size(); i++) {
                        if (fileItem.equals(fragment.cachedFiles.get(i))) {
                            fileItem.setLocalPath(((FileInfo) fragment.cachedFiles
                                    .get(i)).getLocalPath());
                            if (imageExtensions.contains(lastName)) {
                                Bitmap bm = BitmapLoader.getThumbnail(
                                        ((FileInfo) fragment.cachedFiles
                                                .get(i)).getLocalPath(),
                                        114, 114);
                                if (null != bm) {
                                    fileItemHolder.icon.setImageBitmap(bm);
                                } else {
                                    fileItemHolder.icon.setImageResource(resId);
                                }

                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return convertView;

    }

}
