/*
 * Backs a list of files with check boxes: each row shows a SelectableFile's name, modified time,
 * size and an icon, and its box reads and writes that file's own selected flag. Because selection
 * lives in the SelectableFile objects, selectAll and deselectAll change the models and then ask
 * the list to redraw. getView builds or reuses a row through CheckableViewHolder and wires a fresh
 * CheckChangeListener2 for the file the row now shows.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.SelectableFile;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class CheckableFileAdapter extends BaseAdapter {
    /**
     * Shared with the caller; every item must be a SelectableFile, since each access casts to it.
     */
    private List files = null;
    Point thumbSize = new Point(90, 90);
    Context context;
    String[] unitNames = UILApplication.fileExtensions;
    List imageExtensions = new ArrayList();
    List videoExtensions = new ArrayList();
    int selectedPosition = -1;

    public CheckableFileAdapter(Context context, List files) {
        super();
        this.context = context;
        this.files = files;
        initExtensions();
    }

    /**
     * Lower-case suffixes that get a 90x90 image or micro video thumbnail in place of the type
     * drawable; getView compares them against the name's lower-cased suffix.
     */
    private void initExtensions() {
        imageExtensions.add("jpeg");
        imageExtensions.add("jpg");
        imageExtensions.add("png");
        imageExtensions.add("gif");
        imageExtensions.add("bmp");
        
        videoExtensions.add("rmvb");
        videoExtensions.add("mp4");
        videoExtensions.add("mov");
        videoExtensions.add("rm");
        videoExtensions.add("avi");
    }
    
    public void selectAll() {
        for (int i = 0; i < files.size(); i++) {
            ((SelectableFile) files.get(i)).setSelected(true);
        }
        // The models change outside the views, so this redraw is what makes the visible boxes
        // follow.
        notifyDataSetChanged();
    }
    
    public void deselectAll() {
        for (int i = 0; i < files.size(); i++) {
            ((SelectableFile) files.get(i)).setSelected(false);
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return files.size();
    }
    
    @Override
    public Object getItem(int position) {
        return files.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only hold while the list is unchanged.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckableViewHolder viewHolder;
        SelectableFile sfile = (SelectableFile) files.get(position);
        // A fresh row is inflated once and its child views are cached in the tag, so recycled rows
        // skip every findViewById.
        if (convertView == null) {
            viewHolder = new CheckableViewHolder();
            convertView = View.inflate(context, R.layout.item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.ckmore_item_iv);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.ckmore_item_tv);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.ckmore_item_time);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.ckmore_item_size);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ckmore_item_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CheckableViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(sfile.getFile().getName());
        viewHolder.timeView.setText(DateFormatter.formatDateTime(sfile.getFile().lastModified()));
        viewHolder.sizeView.setText(ByteFormatter.formatSize(sfile.getFile().length()));
        // The new listener must be in place before setChecked: a recycled box still holds the
        // previous row's listener, which would otherwise copy this row's state onto the other
        // file.
        viewHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener2(this, sfile));
        viewHolder.checkBox.setChecked(sfile.isSelected());
        if (sfile.getFile().isDirectory()) {
            viewHolder.icon.setImageResource(R.drawable.folder);
        } else {
            // Files start with the default icon, and a type icon replaces it only when a drawable
            // named file_<ext> exists. For example, Photo.JPG gives jpg and looks up file_jpg; if
            // that exists, an image thumbnail is tried, falling back to file_jpg when the loader
            // returns null.
            viewHolder.icon.setImageResource(R.drawable.file_default);
            String filename = sfile.getFile().getName().trim();
            // lastIndexOf takes only the last suffix, so archive.tar.gz yields gz; a name with no
            // dot keeps the default icon.
            int index = filename.lastIndexOf(".");
            if (index != -1) {
                String extname = filename.substring(index + 1).toLowerCase();
                
                try {  
                    // getIdentifier returns 0 when no such drawable is packaged, which the check
                    // below treats as an unknown type.
                    int resid = context.getResources().getIdentifier("file_" + extname, "drawable", context.getPackageName());  
                    if (resid > 0) {  
                        if (imageExtensions.contains(extname)) {  
                            Bitmap bitmap = BitmapLoader.getThumbnail(sfile.getFile().getPath(), 90, 90);  
                            if (bitmap != null) {
                                viewHolder.icon.setImageBitmap(bitmap);
                            } else {
                                viewHolder.icon.setImageResource(resid);  
                            }
                        } else if (videoExtensions.contains(extname)) {  
                            Bitmap bitmap = BitmapLoader.getVideoThumbnail(sfile.getFile().getPath(), 90, 90, Images.Thumbnails.MICRO_KIND);  
                            if (bitmap != null) {
                                viewHolder.icon.setImageBitmap(bitmap);
                            } else {
                                viewHolder.icon.setImageResource(resid);
                            }
                        } else {
                            viewHolder.icon.setImageResource(resid);  
                        }
                    } else {  
                        viewHolder.icon.setImageResource(R.drawable.file_default);  
                    }
                } catch (Exception e) {  
                    // Lookup or decode errors are only logged; the row keeps the icon it had so
                    // far.
                    e.printStackTrace();  
                }
            }
        }
        return convertView;
        
    }
}
