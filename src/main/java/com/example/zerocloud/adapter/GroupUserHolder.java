/*
 * Avatar view of one GroupUserAdapter row, stored as the row's tag.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.view.CircleImageView;

public class GroupUserHolder {
    public CircleImageView avatar;
}
