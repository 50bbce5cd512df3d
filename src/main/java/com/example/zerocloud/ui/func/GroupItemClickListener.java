/*
 * Shows a toast with the name of the group at the clicked position. It looks the group up in the
 * list given at construction, so position must index that list directly.
 */
package com.example.zerocloud.ui.func;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.media.ToastUtil;

import java.util.List;

class GroupItemClickListener implements AdapterView.OnItemClickListener
{
	final FuncGroupManageActivity activity;
	final List<FileBatch> groups;
	
	GroupItemClickListener(FuncGroupManageActivity activity, List<FileBatch> groups)
	{
		this.activity = activity;
		this.groups = groups;
	}
	
	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id)
	{
		ToastUtil.show(activity.getApplicationContext(), groups.get(position).getName());
	}
}
