/*
 * Opens the matching view for a tapped message by its type. Join applications open the apply
 * screen with their list position.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.core.model.Album;
import com.example.zerocloud.core.model.MediaRecord;

class GroupMessageItemClickListener implements AdapterView.OnItemClickListener{
	final GroupMessageActivity activity;
	GroupMessageItemClickListener(GroupMessageActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> g, View v, int position, long id) {
		MediaRecord selected = (MediaRecord) GroupMessageActivity.messages.get(position);
		activity.selectedPosition = position;
		switch(selected.getType()){
		case IntoGroupApply:
			activity.openApply(selected, activity.selectedPosition);
			break;
		case SystemInfo:
			// SystemInfo records must be Album instances for this cast. A version of 0 marks the
			// notice in the database and shows the related group's details; other types do
			// nothing.
			Album album = (Album)selected;
			activity.openSysInfo(album);
			if(selected.getVersion()==0){
				activity.dbHelper.markMessageNeedDeal(album);
				activity.showGroupDetail(album.getRelatedGroupId());
			}
			break;
		default:
			break;
		}
	}

}
