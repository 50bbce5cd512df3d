/*
 * Takes the typed id from searchEdit and searches by numeric id. Blank input, or input that is not
 * a long, only shows a toast.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.media.ToastUtil;

class GroupFindSearchListener implements View.OnClickListener{
	final GroupFindActivity activity;
	GroupFindSearchListener(GroupFindActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// keyword is stored before validation, so later readers such as the join task see the raw
		// text.
		activity.keyword = activity.searchEdit.getText().toString();
		if(activity.keyword.trim().length()==0||activity.keyword.equals("")){
			ToastUtil.show(activity, "请输入id");
		}else{
			// Non-numeric input such as "12a" throws NumberFormatException here, which is
			// caught below.
			long idc;
			try{
				idc = Long.parseLong(activity.keyword);
			}catch(NumberFormatException e){
				ToastUtil.show(activity, "请输入id");
				return;
			}
			activity.searchGroupById(idc);
		}
		
	}

}
