/*
 * Fills the local file list with one row per entry in the activity's displayItems, reusing row
 * views through a view holder kept in the view tag. Each row's checkbox is tied to a shared map of
 * check states keyed by position. The icon, date and size depend on whether the entry is a folder
 * or a file, and file icons are picked by extension.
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
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.DateFormatter;

import java.io.File;

/**
 * 文件列表数据填充的类
 */
@SuppressLint("DefaultLocale") class LocalFileAdapter extends BaseAdapter {
    final SendLocalFileActivity owner;

    public LocalFileAdapter(SendLocalFileActivity owner) {
        this.owner = owner;
        // The constructor calls owner.uncheckAll() on the activity.
        owner.uncheckAll();
    }

    @Override
    public int getCount() {
        return owner.displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalFileViewHolder holder;
        if (convertView == null){
            holder = new LocalFileViewHolder(owner);
            convertView = View.inflate(owner, R.layout.item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckmore_item_check);
            holder.icon = (ImageView) convertView.findViewById(R.id.ckmore_item_iv);
            holder.name = (TextView) convertView.findViewById(R.id.ckmore_item_tv);
            holder.date = (TextView) convertView.findViewById(R.id.ckmore_item_time);
            holder.size = (TextView) convertView.findViewById(R.id.ckmore_item_size);
            convertView.setTag(holder);
        } else {
            holder = (LocalFileViewHolder) convertView.getTag();
        }
        // The listener is replaced before setChecked so that, on a recycled view, the state change
        // fires this row's listener and is stored under this position, not under the position the
        // view showed before.
        holder.checkBox.setOnCheckedChangeListener(new FileCheckListener(this, holder, position));
        // Check state is kept in the activity's map keyed by position, not in the view, so
        // recycled rows still show the right state.
        holder.checkBox.setChecked((Boolean) SendLocalFileActivity.getCheckedStates().get(position));

        File item = (File) owner.displayItems.get(position);
        // Folders get a blank size; the blank matters because a recycled view may still show an
        // earlier file's size.
        if (!item.isFile()) {
            holder.icon.setImageResource(R.drawable.folder);
            holder.date.setText(DateFormatter.formatDateTime(item.lastModified()));
            holder.size.setText("");
        } else {
            holder.icon.setImageResource(R.drawable.file_default);
            holder.date.setText(DateFormatter.formatDateTime(item.lastModified()));
            holder.size.setText(ByteFormatter.formatSize(item.length()));
            String fileName = item.getName();
            // Only the text after the last dot counts. "Report.PDF" gives "pdf" and a lookup of
            // drawable file_pdf, "a.tar.gz" gives "gz", and a name with no dot keeps the default
            // icon.
            int i = fileName.lastIndexOf(".");
            if (i != -1) {
                String fileExt = fileName.substring(i + 1).toLowerCase();
                try {
                    int resIcon = owner.getResources().getIdentifier("file_" + fileExt, "drawable", owner.getPackageName());
                    // getIdentifier returns 0 when no drawable has that name, so an unknown
                    // extension keeps the default file icon.
                    if (resIcon > 0) {

                        holder.icon.setImageResource(resIcon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
       holder.name.setText(item.getName());
        return convertView;
    }
}
