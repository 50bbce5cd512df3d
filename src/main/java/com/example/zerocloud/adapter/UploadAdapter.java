/*
 * Lists local File objects for upload, with a check box on each row. Selection is kept apart from
 * the files in a static map from row position to Boolean, which UploadCheckListener shares through
 * getSelectionMap. Each two-argument construction replaces that map and sets every position to
 * false. getSelectedFiles walks the positions in order and returns the files whose flag is true.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上传列表适配器
 * 
 */
public class UploadAdapter extends BaseAdapter {

    private Context context;
    private List files;
    /**
     * Static, so the most recently constructed adapter owns it; keys are Integer positions and
     * values are Boolean.
     */
    private static HashMap selectionMap;//上传选择列表
    List selectedItems = null;
    String[] unitNames = UILApplication.fileExtensions;
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public static HashMap getSelectionMap() {
        return selectionMap;
    }
    
    /**
     * Leaves context, files and the static map as they are; the list methods need the two-argument
     * form.
     */
    public UploadAdapter() {
        super();
    }
    
    @SuppressLint("UseSparseArrays")
	public UploadAdapter(Context context, List files) {
        super();
        this.context = context;
        this.files = files;
        selectionMap = new HashMap();
        // Every position needs an entry before getView or getSelectedFiles unboxes it.
        resetSelection(files.size());
    }
    
    public void selectAll() {
        for (int i = 0; i < files.size(); i++) {
            getSelectionMap().put(i, true);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Sets positions 0 to size-1 to false; keys at or above size are left untouched.
     */
    public void resetSelection(int size) {
        for (int i = 0; i < size; i++) {
            getSelectionMap().put(i, false);
        }
    }

    public void deselectAll() {
        for (int i = 0; i < files.size(); i++) {
            getSelectionMap().put(i, false);
        }
        notifyDataSetChanged();
    }
    
    /**
     * 获取选择的文件
     * @return List
     */
    public List getSelectedFiles() {
        // Builds a new list on each call, in list order: with flags false, true, true for three
        // files, it returns the second and third.
        selectedItems = new ArrayList();
        for (int i = 0; i < files.size(); i++) {
            // A missing key makes the Boolean cast yield null and the unboxing throw, so the map
            // must cover every position.
            if ((Boolean) getSelectionMap().get(i)) {
                selectedItems.add(files.get(i));//获取选择的文件列表
            }
        }
        return selectedItems;
    }
    
    @Override
    public int getCount() {
        return files.size();
    }
    
    @Override
    public Object getItem(int arg0) {
        return files.get(arg0);
    }
    
    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
        UploadViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.upload_item,null);
            viewHolder = new UploadViewHolder();
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.upload_item_check);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.upload_item_time);
            viewHolder.sizeView = (TextView) convertView
                    .findViewById(R.id.upload_item_size);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.upload_item_tv);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.upload_item_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UploadViewHolder) convertView.getTag();
        }
        // The listener is set before setChecked so the box's own change writes this row's flag,
        // not the flag of the position the recycled row showed before.
        viewHolder.checkBox
                .setOnCheckedChangeListener(
                		new UploadCheckListener(this, position));
        viewHolder.checkBox.setChecked((Boolean)getSelectionMap().get(position));
        viewHolder.nameView.setText(((File)files.get(position)).getName());
        viewHolder.sizeView.setText(com.example.zerocloud.media.ByteFormatter
                .formatSize(((File)files.get(position)).length()));
        viewHolder.timeView.setText(com.example.zerocloud.media.DateFormatter
                .formatDateTime(((File)files.get(position)).lastModified()));

        // Directories get the folder icon; other files start at file_default and switch to a
        // file_<ext> drawable, taken from the lower-cased suffix after the last dot, when one is
        // packaged. No thumbnails are made here.
        if (((File)files.get(position)).isDirectory()) {  
            viewHolder.icon.setImageResource(R.drawable.folder);

        } else {
            viewHolder.icon.setImageResource(R.drawable.file_default);
            String filename = ((File)files.get(position)).getName().trim();
            int index = filename.lastIndexOf(".");
            if (index != -1) {
                String extname = filename.substring(index + 1).toLowerCase();
                
                try {  
                    int resid = context.getResources().getIdentifier(
                            "file_" + extname, "drawable",
                            context.getPackageName());  
                    if (resid > 0) {
                        viewHolder.icon.setImageResource(resid);  
                    }
                } catch (Exception e) {  
                    e.printStackTrace();  
                }
            }
        }
        return convertView;  
    }
}
