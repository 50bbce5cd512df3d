/*
 * Groups the views of one MessageAdapter2 list row together with a reference to the adapter that
 * built it.
 */
package com.example.zerocloud.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.view.CircleImageView;

/** 
 * 类名: UserItemHolder <br/>
 * 功能: MessageAdapter2 的ListView的Item视图 <br/>
 */
class UserItemHolder {
	LinearLayout layout;
	CircleImageView head;
	TextView name;
	TextView detail;
	TextView status;
	Button button;
	
	final MessageAdapter2 enclosing;
	UserItemHolder(MessageAdapter2 enclosing){
		this.enclosing = enclosing;
	}
}
