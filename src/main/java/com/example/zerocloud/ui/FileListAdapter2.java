/*
 * Shows SendYunFileActivity.fileItems as list rows, each with a checkbox, an icon and a name. Rows
 * are recycled through a FileItemHolder stored as the view tag. Checkbox state lives in the
 * activity's static checked-state map, keyed by position. File icons are chosen by extension. The
 * constructor calls initData on the activity, so creating the adapter also runs that setup.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.bean.FileItem;

@SuppressLint("DefaultLocale")
class FileListAdapter2 extends BaseAdapter
{

    public FileListAdapter2(SendYunFileActivity activity)
    {
        this.activity = activity;
        activity.initData();
    }

    @Override
    public int getCount()
    {
        System.out.println("---1------ "+activity.fileItems.size());
        return activity.fileItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return activity.fileItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row index doubles as the id, so ids do not follow an item when fileItems changes
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        FileItemHolder itemHolder;
        if (convertView == null)
        {
            itemHolder = new FileItemHolder(activity);
            convertView = View.inflate(activity, R.layout.item, null);
            itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ckmore_item_check);
            itemHolder.icon = (ImageView) convertView.findViewById(R.id.ckmore_item_iv);
            itemHolder.title = (TextView) convertView.findViewById(R.id.ckmore_item_tv);
            convertView.setTag(itemHolder);
        }
        else
        {
            itemHolder = (FileItemHolder) convertView.getTag();
        }
        
        // The listener is replaced before setChecked. A recycled row still holds the previous
        // position's listener, so setting the state first would write this row's value into the
        // old position's map entry.
        itemHolder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, itemHolder, position));
        // The map value is cast to Boolean and unboxed, so every position shown needs an entry in
        // the map.
        itemHolder.checkBox.setChecked((Boolean) SendYunFileActivity.getCheckedStates().get(position));
        FileItem fileItem = (FileItem) activity.fileItems.get(position);
        if (!fileItem.isFile())
        {
            itemHolder.icon.setImageResource(R.drawable.folder);
        }
        else
        {
            String fileName = fileItem.getName();
            // Only the part after the last dot counts, so "a.tar.GZ" gives "gz". A name without a
            // dot gets no setImageResource call here.
            int seper = fileName.lastIndexOf(".");
            if (seper != -1)
            {
                String ext = fileName.substring(seper + 1).toLowerCase();
                // Only extensions listed in activity.extensions get a file icon, looked up as a
                // drawable named "file_" plus the extension.
                for (int i = 0; i < activity.extensions.length; i++)
                {
                    if (ext.equals(activity.extensions[i]))
                    {
                        try
                        {
                            // The drawable is "file_" plus the lowercased extension, so every
                            // listed extension needs a drawable of that name.
                            int resID = activity.getResources().getIdentifier("file_" + ext, "drawable", activity.getPackageName());
                            itemHolder.icon.setImageResource(resID);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        itemHolder.title.setText(fileItem.getName());
        return convertView;
    }
    
    final SendYunFileActivity activity;
}
