/*
 * Caches the image and check box of one image grid cell.
 */
package com.example.zerocloud.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

public class ImageCheckViewHolder {
    
    public ImageView image;
    public CheckBox checkBox;
    
}
