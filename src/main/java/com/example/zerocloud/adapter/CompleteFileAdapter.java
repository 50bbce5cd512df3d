/*
 * Lists finished files as rows with name, modified time, size and a type icon or thumbnail, plus a
 * per-row delete toggle. At most one row shows its delete bar: selectedPosition holds that row's
 * index or -1. DeleteToggleListener sets it, DeleteClickListener clears it before removing the
 * file, and every getView call redraws the bar from it. Both listeners reach back into files,
 * context and selectedPosition.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.SelectableFile;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class CompleteFileAdapter extends BaseAdapter {
    /**
     * Package-visible so DeleteClickListener can remove the deleted entry; items are
     * SelectableFile.
     */
    List files = null;
    Point thumbSize = new Point(90, 90);
    String[] unitNames = UILApplication.fileExtensions;
    Context context;
    List imageExtensions = new ArrayList();
    List videoExtensions = new ArrayList();
    /**
     * Index of the row whose delete bar is open, or -1 for none.
     */
    int selectedPosition = -1;
    
    public CompleteFileAdapter(Context context, List files) {
        super();
        this.context = context;
        this.files = files;
        initExtensions();
    }

    /**
     * Lower-case suffixes that try a real thumbnail before falling back to the file_<ext>
     * drawable.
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
    
    @Override
    public int getCount() {
        return files.size();
    }
    
    @Override
    public Object getItem(int position) {
        return files.get(position);
    }
    
    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id.
        return arg0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        CompleteViewHolder viewHolder;
        final SelectableFile sfile = (SelectableFile) files.get(position);
        // New rows cache all seven child views in the tag; recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new CompleteViewHolder();
            convertView = View.inflate(context, R.layout.completeitem, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.complete_image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.complete_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.complete_time);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.complete_size);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.item_delete_view);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete_compitem);
            viewHolder.deleteBar = (LinearLayout) convertView.findViewById(R.id.ln_text_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CompleteViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(sfile.getFile().getName());
        viewHolder.timeView.setText(DateFormatter.formatDateTime(sfile.getFile().lastModified()));
        viewHolder.sizeView.setText(ByteFormatter.formatSize(sfile.getFile().length()));
        // Both listeners are rebuilt on every bind because a recycled row now stands for a
        // different position and file.
        viewHolder.deleteIcon.setOnClickListener(new DeleteToggleListener(this, viewHolder, position));
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position, sfile));
        // Redrawing the bar from selectedPosition keeps recycled rows consistent; 0 and 8 are
        // View.VISIBLE and View.GONE. With row 3 open, every other row is drawn closed with the
        // unselected icon.
        if (selectedPosition == position) {
            viewHolder.deleteBar.setVisibility(0);
            viewHolder.deleteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_item_cked));
        } else {
            viewHolder.deleteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_item_ck));
            viewHolder.deleteBar.setVisibility(8);
        }
        // Type icons use the same lookup as the check-box list: the lower-cased suffix after the
        // last dot names a file_<ext> drawable. Image or video suffixes first try a 90x90
        // thumbnail and fall back to that drawable when the loader returns null.
        if (sfile.getFile().isDirectory()) {
            viewHolder.icon.setImageResource(R.drawable.folder);
        } else {
            String filename = sfile.getFile().getName().trim();
            int index = filename.lastIndexOf(".");
            if (index != -1) {
                String extname = filename.substring(index + 1).toLowerCase();
                
                try {  
                    // A result of 0 means no matching drawable, which selects file_default.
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
                    // Lookup or decode errors are only logged, leaving the icon as it stood.
                    e.printStackTrace();  
                }
            }
        }
        return convertView;
    }
}
