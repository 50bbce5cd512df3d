/*
 * Shows a grid of ImageItem cells, each with a check box whose state is mirrored into its item
 * through CheckChangeListener. Thumbnails come only from the BitmapQueueLoader.loadedBitmaps
 * cache, keyed by image path, and a placeholder shows until a bitmap is present there. selectAll
 * and deselectAll change the items and then refresh the grid, so the check boxes follow the data.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.example.zerocloud.R;
import com.example.zerocloud.bean.ImageItem;
import com.example.zerocloud.media.BitmapQueueLoader;

import java.util.HashMap;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	
   
    protected LayoutInflater  inflater;
    private HashMap selectionMap=new HashMap();
    private List items;
    
    
    public ImageGridAdapter() {
    	
    }

    /**
     * The list must hold ImageItem objects, and the inflater is taken from the given context to
     * build cells.
     */
    public ImageGridAdapter(Context context, List list){
        this.items = list;
        inflater  = LayoutInflater.from(context);
    }
    
    /**
     * Marks every item checked. notifyDataSetChanged then makes the visible cells rebind and show
     * the new state.
     */
    public void selectAll() {
    	for(int i = 0; i < items.size(); i ++) {
    		((ImageItem)items.get(i)).setChecked(true);
    	}
    	notifyDataSetChanged();
    }
    
    public void deselectAll() {
    	for(int i = 0; i < items.size(); i ++) {
    		((ImageItem)items.get(i)).setChecked(false);
    	}
    	notifyDataSetChanged();      
    }
  

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ImageCheckViewHolder holder = null;
    	ImageItem item = (ImageItem)items.get(position);
    	if(convertView == null){
    		holder = new ImageCheckViewHolder();
    		
    		convertView = inflater.inflate(R.layout.grid_child_item, null);
   
	        holder.image = (ImageView)convertView.findViewById(R.id.child_image);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.child_checkbox);
	        convertView.setTag(holder);
    		
    	}else {
    		holder = (ImageCheckViewHolder) convertView.getTag();
        }
    	
    	// The listener is replaced before setChecked so that, on a recycled cell, the old listener
    	// does not fire and write this item's state into the item the cell showed before.
    	holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, item));
    	holder.checkBox.setChecked(item.isChecked());
    	
    	// On a cache miss, such as a path not yet loaded, the placeholder is used; a later rebind
    	// shows the bitmap once the cache holds it.
    	Bitmap bitmap = (Bitmap)(BitmapQueueLoader.loadedBitmaps.get(item.getPath()));
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
			
		} else {
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
    	
		return convertView;
    }
    
}
